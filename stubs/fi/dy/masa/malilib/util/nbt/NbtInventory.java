// Stand-in for MaLiLib's NbtInventory (not the library's code): a fixed number of item slots read from data.
package fi.dy.masa.malilib.util.nbt;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class NbtInventory {
    private final NonNullList<ItemStack> items;

    public NbtInventory(int size) {
        this.items = NonNullList.withSize(Math.max(0, size), ItemStack.EMPTY);
    }

    public int size() {
        return this.items.size();
    }

    public ItemStack getStack(int slot) {
        return this.items.get(slot);
    }

    public void setStack(int slot, ItemStack stack) {
        this.items.set(slot, stack);
    }

    /** The first size slots as a game list, padded with empty stacks. */
    public NonNullList<ItemStack> toVanillaList(int size) {
        NonNullList<ItemStack> list = NonNullList.withSize(size, ItemStack.EMPTY);
        for (int i = 0; i < Math.min(size, this.items.size()); i++) {
            list.set(i, this.items.get(i));
        }
        return list;
    }
}
