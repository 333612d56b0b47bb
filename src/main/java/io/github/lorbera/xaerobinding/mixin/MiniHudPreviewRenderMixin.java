/*
 * Routes the lookups made by malilib's RenderUtils preview methods through PreviewCache. This
 * covers stored items, bundle items, data items, block entity data and the conversion of an item
 * list into a Container. Each wrapper passes its arguments plus the original call as a supplier,
 * and the caller gets whatever PreviewCache returns. The original lookup runs only when
 * PreviewCache invokes that supplier. The drawing code itself is left unchanged.
 */
package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.RenderUtils;
import fi.dy.masa.malilib.util.InventoryUtils;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import io.github.lorbera.xaerobinding.feature.minihud.PreviewCache;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;

@Desc(id = "renderBundlePreview", value = "renderBundlePreview",
        args = {GuiContext.class, ItemStack.class, int.class, int.class, int.class, boolean.class})
@Mixin(value = RenderUtils.class, remap = false)
public abstract class MiniHudPreviewRenderMixin {
    @WrapOperation(method = "renderShulkerBoxPreview", at = @At(value = "INVOKE",
            desc = @Desc(owner = InventoryUtils.class, value = "getStoredItems",
                    args = {ItemStack.class, int.class}, ret = NonNullList.class)))
    private static NonNullList<ItemStack> lorbera$container(ItemStack stack, int slots,
            Operation<NonNullList<ItemStack>> original) {
        // The false flag marks this as the shulker box stored-items lookup. The bundle wrapper
        // calls the same method with true.
        return PreviewCache.items(stack, slots, false, () -> original.call(stack, slots));
    }

    @WrapOperation(method = "@Desc(renderBundlePreview)", at = @At(value = "INVOKE",
            desc = @Desc(owner = InventoryUtils.class, value = "getBundleItems",
                    args = {ItemStack.class, int.class}, ret = NonNullList.class)))
    private static NonNullList<ItemStack> lorbera$bundle(ItemStack stack, int slots,
            Operation<NonNullList<ItemStack>> original) {
        return PreviewCache.items(stack, slots, true, () -> original.call(stack, slots));
    }

    // A single wrapper covers getAsInventory in all three preview methods, so every item list
    // becomes a Container through PreviewCache.inventory.
    @WrapOperation(method = {"renderShulkerBoxPreview", "@Desc(renderBundlePreview)", "renderDataItemsPreview"},
            at = @At(value = "INVOKE",
                    desc = @Desc(owner = InventoryUtils.class, value = "getAsInventory",
                            args = {NonNullList.class}, ret = Container.class)))
    private static Container lorbera$inventory(NonNullList<ItemStack> items,
            Operation<Container> original) {
        return PreviewCache.inventory(items, () -> original.call(items));
    }

    @WrapOperation(method = "renderShulkerBoxPreview", at = @At(value = "INVOKE",
            desc = @Desc(owner = InventoryUtils.class, value = "getStoredBlockEntityDataTag",
                    args = {ItemStack.class}, ret = CompoundData.class)))
    private static CompoundData lorbera$blockData(ItemStack stack,
            Operation<CompoundData> original) {
        // The block entity data tag read from the stack in the shulker box preview is also served
        // through PreviewCache.
        return PreviewCache.blockData(stack, () -> original.call(stack));
    }

    @WrapOperation(method = "renderDataItemsPreview", at = @At(value = "INVOKE",
            desc = @Desc(owner = InventoryUtils.class, value = "getDataItems",
                    args = {CompoundData.class, int.class, RegistryAccess.class},
                    ret = NonNullList.class)))
    private static NonNullList<ItemStack> lorbera$dataItems(CompoundData data, int slots,
            RegistryAccess registry, Operation<NonNullList<ItemStack>> original) {
        // PreviewCache.data takes slots and registry before the data tag. The supplier still calls
        // the original in its own order: data, slots, registry.
        return PreviewCache.data(slots, registry, data, () -> original.call(data, slots, registry));
    }
}
