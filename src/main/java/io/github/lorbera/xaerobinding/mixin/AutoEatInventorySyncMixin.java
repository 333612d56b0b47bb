package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.feature.AutoEatInventorySync;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** At TAIL: on the client thread, once the stacks are applied. */
@Mixin(ClientPacketListener.class)
public abstract class AutoEatInventorySyncMixin {
    @Inject(method = "handleContainerContent", at = @At("TAIL"))
    private void lorbera$fullMenu(ClientboundContainerSetContentPacket packet, CallbackInfo ci) {
        AutoEatInventorySync.getInstance().fullMenu(packet.containerId(), packet.items());
    }

    @Inject(method = "handleContainerSetSlot", at = @At("TAIL"))
    private void lorbera$menuSlot(ClientboundContainerSetSlotPacket packet, CallbackInfo ci) {
        AutoEatInventorySync.getInstance().menuSlot(packet.containerId(), packet.slot(), packet.item());
    }

    @Inject(method = "handleSetPlayerInventory", at = @At("TAIL"))
    private void lorbera$playerSlot(ClientboundSetPlayerInventoryPacket packet, CallbackInfo ci) {
        AutoEatInventorySync.getInstance().playerSlot(packet.slot(), packet.contents());
    }
}
