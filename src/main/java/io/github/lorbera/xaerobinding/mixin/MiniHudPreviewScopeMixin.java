/*
 * Brackets MiniHud's onRenderTooltipLast with PreviewCache.enter and exit, and within it routes
 * the ender chest steps through PreviewCache. Both steps pass the original call as a supplier:
 * reading ender items from the data tag, and serializing an NbtInventory back into a list.
 */
package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.InventoryUtils;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.ListData;
import fi.dy.masa.malilib.util.nbt.NbtInventory;

import io.github.lorbera.xaerobinding.feature.minihud.PreviewCache;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;

@Pseudo
@Mixin(targets = "fi.dy.masa.minihud.event.RenderHandler", remap = false)
public abstract class MiniHudPreviewScopeMixin {
    @WrapMethod(method = "onRenderTooltipLast")
    private void lorbera$previewScope(GuiContext ctx, ItemStack stack, int x, int y, Operation<Void> original) {
        // enter runs before any tooltip work, so the wrapped ender lookups below fall inside this
        // scope.
        PreviewCache.enter();

        try {
            original.call(ctx, stack, x, y);
        } finally {
            // exit is in finally, so each enter is paired with an exit even if tooltip rendering
            // throws.
            PreviewCache.exit();
        }
    }

    @WrapOperation(method = "onRenderTooltipLast", at = @At(value = "INVOKE",
            desc = @Desc(owner = InventoryUtils.class, value = "getPlayerEnderItemsFromData",
                    args = {CompoundData.class, RegistryAccess.class},
                    ret = PlayerEnderChestContainer.class)))
    private PlayerEnderChestContainer lorbera$enderItems(CompoundData data, RegistryAccess registry,
            Operation<PlayerEnderChestContainer> original) {
        // PreviewCache gets the "ender" key and only the EnderItems list, while the original
        // supplier still receives the whole data tag and registry.
        return PreviewCache.data("ender", registry, data.getList("EnderItems"),
                () -> original.call(data, registry));
    }

    @WrapOperation(method = "onRenderTooltipLast", at = @At(value = "INVOKE",
            desc = @Desc(owner = NbtInventory.class, value = "toDataList",
                    args = RegistryAccess.class, ret = ListData.class)))
    private ListData lorbera$serializeEnder(NbtInventory inventory, RegistryAccess registry,
            Operation<ListData> original) {
        // Serializing the inventory back into a ListData goes through PreviewCache, with the
        // original as the supplier.
        return PreviewCache.serialize(inventory, registry, () -> original.call(inventory, registry));
    }
}
