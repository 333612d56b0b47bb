// Stand-in for Minecraft's AbstractContainerMenu (not the game's code): an open menu's slots, the stack on the
// cursor, the state id, and listeners told about changed slots by broadcastChanges().
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    /** Adds the player's storage rows (inventory 9-35) and then the hotbar (0-8), as container menus do. */
    protected void addStandardInventorySlots(Inventory inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, left + column * 18, top + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, left + column * 18, top + 58));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public int getStateId() {
        return stateId;
    }

    /** Server side: SWAP with hotbar slot button; QUICK_MOVE from a container slot into the inventory. */
    public void clicked(int index, int button, ContainerInput input, net.minecraft.world.entity.player.Player player) {
        Slot slot = getSlot(index);
        Inventory inventory = player.getInventory();
        ItemStack stack = slot.getItem().copy();
        if (input == ContainerInput.SWAP) {
            slot.set(inventory.getItem(button));
            inventory.setItem(button, stack);
        } else if (input == ContainerInput.QUICK_MOVE && slot.container != inventory) {
            inventory.add(stack);
            slot.set(stack);
        }
    }

    public void addSlotListener(ContainerListener listener) {
        listeners.add(listener);
    }

    /** Tells each listener about every slot whose stack differs from what was last told (a copy of it). */
    public void broadcastChanges() {
        for (int index = 0; index < slots.size(); index++) {
            ItemStack current = slots.get(index).getItem();
            if (!ItemStack.matches(lastSlots.get(index), current)) {
                ItemStack sent = current.copy();
                lastSlots.set(index, sent);
                for (ContainerListener listener : listeners) listener.slotChanged(this, index, sent.copy());
            }
        }
    }
}
