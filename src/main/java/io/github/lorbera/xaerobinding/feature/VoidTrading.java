package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.compat.MinecraftClientCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class VoidTrading {
    private VoidTrading() {}

    public static void onMaterialPreparationResult(VoidTradingPayloads.MaterialResult result) {
        // The server's status word is shown as given; the overlay keeps chat free of it.
        MinecraftClientCompat.setOverlayMessage(Minecraft.getInstance(),
            Component.translatable("lorbera.void_trading.result", result.status()), false);
    }
}
