// Stand-in for Minecraft's BundleContents (not the game's code): the stacks inside a bundle.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Keeps only a copied list of stacks, without the game's fill weight or selected slot.
 */
public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    private final List<ItemStack> items;

    public BundleContents(List<ItemStack> items) {
        this.items = items.stream().map(ItemStack::copy).toList();
    }

    public List<ItemStack> items() {
        return items.stream().map(ItemStack::copy).toList();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BundleContents other) || other.items.size() != items.size()) return false;
        for (int index = 0; index < items.size(); index++) {
            if (!ItemStack.matches(items.get(index), other.items.get(index))) return false;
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
