// Stand-in for Minecraft's ItemContainerContents (not the game's code): the stacks stored on a container item
// (a shulker box). Trailing empty slots are not kept, so equal contents compare equal however they were built.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        int size = stacks.size();
        while (size > 0 && stacks.get(size - 1).isEmpty()) size--;
        List<ItemStack> copied = new ArrayList<>(size);
        for (int slot = 0; slot < size; slot++) copied.add(stacks.get(slot).copy());
        return copied.isEmpty() ? EMPTY : new ItemContainerContents(copied);
    }

    /** Copies of the stored stacks, empty slots included up to the last filled one. */
    public Stream<ItemStack> stream() {
        return items.stream().map(ItemStack::copy);
    }

    public Stream<ItemStack> nonEmptyItemCopyStream() {
        return items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int slot = 0; slot < items.size(); slot++) {
            if (!ItemStack.matches(items.get(slot), other.items.get(slot))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (ItemStack stack : items) hash = hash * 31 + ItemStack.hashItemAndComponents(stack) * 31 + stack.getCount();
        return hash;
    }
}
