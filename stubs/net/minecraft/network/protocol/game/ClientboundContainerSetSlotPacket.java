// Stand-in for Minecraft's ClientboundContainerSetSlotPacket (not the game's code): one slot of a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetSlotPacket(int containerId, int slot, ItemStack item) {
}
