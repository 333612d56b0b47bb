// Stand-in for Minecraft's ContainerListener (not the game's code): told about menu slots that changed, e.g. to send them to a client.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ContainerListener {
    void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack);
}
