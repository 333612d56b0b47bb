/*
 * Records the item stacks the server reports for the player inventory and the open container. Each
 * is stamped from one increasing revision counter, so callers can read revision() before acting
 * and later ask whether a matching update arrived afterwards. Menu slot updates that belong to the
 * player inventory also update the inventory map. Tracked data is dropped whenever the client
 * player or level object changes, and menu data is dropped when a different container opens.
 */
package io.github.lorbera.xaerobinding.feature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class AutoEatInventorySync {
    /**
     * Stack is a copy taken when the update arrived, tagged with the revision it received.
     */
    private record Snapshot(long revision, ItemStack stack) {}

    private static final AutoEatInventorySync INSTANCE = new AutoEatInventorySync();

    private final Map<Integer, Snapshot> inventory = new HashMap<>();
    private final Map<Integer, Snapshot> menuSlots = new HashMap<>();
    private LocalPlayer player;
    private ClientLevel level;
    private AbstractContainerMenu menu;
    /**
     * Only ever incremented; clear() leaves it untouched, so revisions read earlier stay
     * comparable.
     */
    private long revision;
    /**
     * Revision of the last full contents update for menu; 0 means none yet.
     */
    private long fullRevision;

    private AutoEatInventorySync() {}

    public static AutoEatInventorySync getInstance() {
        return INSTANCE;
    }

    public long revision() {
        return revision;
    }

    public void clear() {
        inventory.clear();
        menuSlots.clear();
        menu = null;
        fullRevision = 0;
        player = null;
        level = null;
    }

    // Drops all tracked state when the player or level changes
    private void bind(Minecraft minecraft) {
        if (player != minecraft.player || level != minecraft.level) {
            inventory.clear();
            menuSlots.clear();
            menu = null;
            fullRevision = 0;
            player = minecraft.player;
            level = minecraft.level;
        }
    }

    public void playerSlot(int slot, ItemStack stack) {
        bind(Minecraft.getInstance());
        inventory.put(slot, new Snapshot(++revision, stack.copy()));
    }

    public void menuSlot(int containerId, int slot, ItemStack stack) {
        Minecraft minecraft = Minecraft.getInstance();
        bind(minecraft);
        if (player == null) return;
        // Any id other than the inventory menu's is checked against the open container; a stale id
        // or an out-of-range slot is ignored.
        AbstractContainerMenu expected = containerId == player.inventoryMenu.containerId
                ? player.inventoryMenu : player.containerMenu;
        if (expected.containerId != containerId || slot < 0 || slot >= expected.slots.size()) return;
        long updated = ++revision;
        Slot menuSlot = expected.getSlot(slot);
        // Inventory-backed slots are also stored under their inventory index, sharing the menu
        // entry's revision.
        if (menuSlot.container == player.getInventory()) {
            inventory.put(menuSlot.getContainerSlot(), new Snapshot(updated, stack.copy()));
        }
        if (expected == player.containerMenu) {
            if (menu != expected) {
                menuSlots.clear();
                fullRevision = 0;
                menu = expected;
            }
            menuSlots.put(slot, new Snapshot(updated, stack.copy()));
        }
    }

    public void fullMenu(int containerId, List<ItemStack> stacks) {
        for (int slot = 0; slot < stacks.size(); slot++) menuSlot(containerId, slot, stacks.get(slot));
        // Set after the per-slot updates, so it exceeds every revision from this batch.
        if (menu != null && menu.containerId == containerId) fullRevision = ++revision;
    }

    public boolean fullMenuAfter(AbstractContainerMenu expectedMenu, long after) {
        return menu == expectedMenu && fullRevision > after;
    }

    public boolean confirmed(int slot, ItemStack expected, long after) {
        Snapshot snapshot = inventory.get(slot);
        return snapshot != null && snapshot.revision > after
                && ItemStack.matches(snapshot.stack, expected);
    }

    /**
     * True when the slot shrank after `after`, e.g. beforeCount 5 and a recorded count of 4.
     */
    public boolean changedMenuSlot(AbstractContainerMenu expectedMenu, int slot, int beforeCount, long after) {
        Snapshot snapshot = menuSlots.get(slot);
        return menu == expectedMenu && snapshot != null && snapshot.revision > after
                && snapshot.stack.getCount() < beforeCount;
    }

    public boolean confirmedMenuSlot(AbstractContainerMenu expectedMenu, int slot,
            ItemStack expected, long after) {
        Snapshot snapshot = menuSlots.get(slot);
        return menu == expectedMenu && snapshot != null && snapshot.revision > after
                && ItemStack.matches(snapshot.stack, expected);
    }

    /**
     * Slots never reported add nothing, so the total covers only stacks recorded here.
     */
    public int count(ItemStack food) {
        int total = 0;
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            Snapshot snapshot = inventory.get(slot);
            if (snapshot != null && ItemStack.isSameItemSameComponents(snapshot.stack, food)) {
                total += snapshot.stack.getCount();
            }
        }
        return total;
    }
}
