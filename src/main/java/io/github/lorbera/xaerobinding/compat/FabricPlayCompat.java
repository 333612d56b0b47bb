package io.github.lorbera.xaerobinding.compat;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;

/**
 * Helpers around Fabric API's {@code PayloadTypeRegistry} play-state registries.
 */
public final class FabricPlayCompat {

    private FabricPlayCompat() {
    }

    /** Returns the Fabric API serverbound-play payload-type registry. */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        // Typed on RegistryFriendlyByteBuf, so payload codecs registered here may use
        // registry-aware encoding.
        return PayloadTypeRegistry.serverboundPlay();
    }

    /** Returns the Fabric API clientbound-play payload-type registry. */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        // Same registry type as serverboundPlay, for the opposite direction.
        return PayloadTypeRegistry.clientboundPlay();
    }
}
