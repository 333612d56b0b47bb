// Stand-in for MaLiLib's InventoryUtils (not the library's code): the stacks a preview shows, read from an item's
// components or from synced data ({Slot, id, count} entries under "Items").
package fi.dy.masa.malilib.util;

import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;
import fi.dy.masa.malilib.util.nbt.NbtInventory;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;

public final class InventoryUtils {
    private InventoryUtils() {
    }

    /** The container component's stacks in slot order, in a list of slots stacks. */
    public static NonNullList<ItemStack> getStoredItems(ItemStack stack, int slots) {
        ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
        return sized(contents == null ? List.of() : contents.stream().toList(), slots);
    }

    public static NonNullList<ItemStack> getBundleItems(ItemStack stack, int slots) {
        return sized(stack.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY).items(), slots);
    }

    private static NonNullList<ItemStack> sized(List<ItemStack> stacks, int slots) {
        NonNullList<ItemStack> list = NonNullList.withSize(slots, ItemStack.EMPTY);
        for (int i = 0; i < Math.min(slots, stacks.size()); i++) list.set(i, stacks.get(i));
        return list;
    }

    public static Container getAsInventory(NonNullList<ItemStack> items) {
        return new SimpleContainer(items.toArray(ItemStack[]::new));
    }

    /** Null when the item carries no block entity data. */
    public static CompoundData getStoredBlockEntityDataTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        return data == null ? null : DataConverterNbt.fromVanillaCompound(data.getUnsafe());
    }

    public static NonNullList<ItemStack> getDataItems(CompoundData data, int slots, RegistryAccess registry) {
        return NbtInventory.fromDataList(data.getList("Items"), slots).toVanillaList(slots);
    }

    public static Container getDataInventory(CompoundData data, int slots, RegistryAccess registry) {
        return getAsInventory(getDataItems(data, slots, registry));
    }
}
