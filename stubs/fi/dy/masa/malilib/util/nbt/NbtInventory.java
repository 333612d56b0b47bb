// Stand-in for MaLiLib's NbtInventory (not the library's code): a fixed number of item slots read from data.
package fi.dy.masa.malilib.util.nbt;

import fi.dy.masa.malilib.util.data.tag.BaseData;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.ListData;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class NbtInventory {
    private final NonNullList<ItemStack> items;

    public NbtInventory(int size) {
        this.items = NonNullList.withSize(Math.max(0, size), ItemStack.EMPTY);
    }

    public int size() {
        return this.items.size();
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

    /** Reads {Slot, id, count} entries; slots outside the size are skipped. */
    public static NbtInventory fromDataList(ListData list, int size) {
        NbtInventory inventory = new NbtInventory(size);
        for (int i = 0; i < list.size(); i++) {
            CompoundData entry = list.getCompoundAt(i);
            int slot = entry.getData("Slot").flatMap(BaseData::asNumber).orElse(-1).intValue();
            String id = entry.getData("id").flatMap(BaseData::asString).orElse("air");
            int count = entry.getData("count").flatMap(BaseData::asNumber).orElse(1).intValue();
            if (slot >= 0 && slot < inventory.size()) {
                inventory.setStack(slot, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)), count));
            }
        }
        return inventory;
    }

    /** The filled slots as {Slot, id, count} entries. */
    public ListData toDataList(RegistryAccess registry) {
        // The registry argument goes unused in this stub, and each entry keeps only Slot, id and
        // count, so item components are lost; MaLiLib's class uses the registry to encode whole
        // stacks.
        ListData list = new ListData();
        for (int slot = 0; slot < this.items.size(); slot++) {
            ItemStack stack = this.items.get(slot);
            if (!stack.isEmpty()) {
                list.add(new CompoundData().putByte("Slot", (byte) slot)
                        .putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())
                        .putInt("count", stack.getCount()));
            }
        }
        return list;
    }
}
