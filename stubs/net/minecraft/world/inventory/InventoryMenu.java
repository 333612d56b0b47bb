// Stand-in for Minecraft's InventoryMenu (not the game's code): the player's own menu, container id 0.
// Slots: 0 craft result, 1-4 craft grid, 5-8 armor, 9-35 storage, 36-44 hotbar, 45 offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int CONTAINER_ID = 0;
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public InventoryMenu(Inventory inventory) {
        super(CONTAINER_ID);
        addSlot(new Slot(resultSlots, 0, 154, 28));
        for (int slot = 0; slot < 4; slot++) addSlot(new Slot(craftSlots, slot, 98 + slot % 2 * 18, 18 + slot / 2 * 18));
        for (int slot = 0; slot < 4; slot++) addSlot(new Slot(inventory, 39 - slot, 8, 8 + slot * 18));
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }
}
