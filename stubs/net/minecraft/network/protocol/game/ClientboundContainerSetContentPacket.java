// Stand-in for Minecraft's ClientboundContainerSetContentPacket (not the game's code): every slot of a menu.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetContentPacket(int containerId, List<ItemStack> items) {
}
