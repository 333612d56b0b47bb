// Stand-in for Minecraft's ClientboundSetPlayerInventoryPacket (not the game's code): one slot of the player's inventory.
package net.minecraft.network.protocol.game;

import net.minecraft.world.item.ItemStack;

public record ClientboundSetPlayerInventoryPacket(int slot, ItemStack contents) {
}
