/*
 * Reaches an optional shulker-opening mod through reflection. The first availability check
 * resolves the mod's packet channel and send method plus the networking canSend check, then caches
 * the outcome. Later checks also require a live connection and a server that accepts the channel.
 * open() turns a player inventory slot into its inventory-menu index and sends the open request.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;

public final class AutoEatQuickShulkerBridge {
    /**
     * Lookup runs once, so a failure is never retried.
     */
    private static boolean checked;
    private static Method canSend;
    private static Method sendOpen;
    private static Object channel;

    private AutoEatQuickShulkerBridge() {}

    public static boolean isAvailable() {
        if (!checked) {
            checked = true;
            if (FabricLoader.getInstance().isModLoaded("quickshulker")) {
                try {
                    Class<?> packet = Class.forName("net.kyrptonaught.quickshulker.network.OpenShulkerPacket");
                    channel = packet.getField("OPEN_SHULKER_PACKET").get(null);
                    sendOpen = packet.getMethod("sendOpenPacket", int.class);
                    canSend = Class.forName("net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking")
                            .getMethod("canSend", Identifier.class);
                } catch (ReflectiveOperationException | LinkageError exception) {
                    XaeroWorldBinding.LOGGER.warn("Auto Eat: incompatible QuickShulker open API", exception);
                    // A null sendOpen marks the bridge unusable, which also covers canSend staying
                    // unset.
                    sendOpen = null;
                }
            }
        }
        if (sendOpen == null || Minecraft.getInstance().getConnection() == null) return false;
        try {
            // Any result other than Boolean.TRUE, including null, counts as unavailable.
            return Boolean.TRUE.equals(canSend.invoke(null, channel));
        } catch (ReflectiveOperationException exception) {
            XaeroWorldBinding.LOGGER.warn("Auto Eat: QuickShulker capability check failed", exception);
            return false;
        }
    }

    public static boolean open(Minecraft minecraft, int slot) {
        // Only while no other container is open, since the index sent refers to the player
        // inventory menu.
        if (!isAvailable() || minecraft.player == null
                || minecraft.player.containerMenu != minecraft.player.inventoryMenu) return false;
        for (Slot candidate : minecraft.player.inventoryMenu.slots) {
            if (candidate.container != minecraft.player.getInventory()
                    || candidate.getContainerSlot() != slot) continue;
            try {
                // Sends the menu index, not the inventory index; in the player inventory menu
                // hotbar slot 0 is index 36.
                sendOpen.invoke(null, candidate.index);
                return true;
            } catch (IllegalAccessException | InvocationTargetException exception) {
                XaeroWorldBinding.LOGGER.warn("Auto Eat: QuickShulker open request failed", exception);
                return false;
            }
        }
        // No menu slot maps to that inventory slot.
        return false;
    }
}
