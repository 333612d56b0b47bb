// Stand-in for Minecraft's ShulkerBoxMenu (not the game's code): a shulker box's 27 slots, then the player's
// storage and hotbar. The box's slots refuse items that cannot go inside container items (other shulker boxes).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ShulkerBoxMenu extends AbstractContainerMenu {
    public ShulkerBoxMenu(int containerId, Inventory playerInventory, Container container) {
        super(containerId);
        for (int slot = 0; slot < 27; slot++) {
            addSlot(new Slot(container, slot, 8 + slot % 9 * 18, 18 + slot / 9 * 18) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return stack.getItem().canFitInsideContainerItems();
                }
            });
        }
        addStandardInventorySlots(playerInventory, 8, 84);
    }
}
