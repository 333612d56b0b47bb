/*
 * Wraps malilib's InventoryOverlay grid drawing so that an item drawn from a preview grid can be
 * reused by the per-stack draw instead of being copied again. renderInventoryStacks runs with
 * PreviewCache's drawing stack cleared, and the previous value is put back when it returns. Inside
 * the grid, the first ItemStack.copy goes through PreviewCache.drawCopy, and during a world
 * preview its result is marked as the drawing stack. The two copy calls in renderStackAt then hand
 * back that marked stack unchanged and copy any other stack as before.
 */
package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.InventoryOverlay;
import fi.dy.masa.malilib.render.InventoryOverlayType;

import io.github.lorbera.xaerobinding.feature.minihud.PreviewCache;

import java.util.Set;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;
import org.spongepowered.asm.mixin.injection.Descriptors;

@Descriptors({@Desc(id = "renderInventoryStacks", value = "renderInventoryStacks",
        args = {GuiContext.class, InventoryOverlayType.class, Container.class, int.class, int.class, int.class,
                int.class, int.class, Set.class, double.class, double.class}),
        @Desc(id = "renderStackAt", value = "renderStackAt",
                args = {GuiContext.class, ItemStack.class, float.class, float.class, float.class, double.class,
                        double.class})})
@Mixin(value = InventoryOverlay.class, remap = false)
public abstract class MiniHudPreviewDrawMixin {
    @WrapMethod(method = "@Desc(renderInventoryStacks)")
    private static void lorbera$gridScope(
            GuiContext ctx, InventoryOverlayType type, Container inventory,
            int x, int y, int columns, int start, int max,
            Set<Integer> disabled, double mouseX, double mouseY,
            Operation<Void> original) {
        // swapDrawingStack is used here to store a new value and return the old one. Storing null
        // means a stack marked by an outer grid is not treated as one of this grid's items.
        ItemStack previous = PreviewCache.swapDrawingStack(null);

        try {
            original.call(ctx, type, inventory, x, y, columns, start, max, disabled, mouseX, mouseY);
        } finally {
            // The restore is in finally, so if drawing throws, the stale mark is still cleared
            // before later draws.
            PreviewCache.swapDrawingStack(previous);
        }
    }

    // ordinal = 0 limits this wrapper to the first copy() call inside renderInventoryStacks.
    @WrapOperation(method = "@Desc(renderInventoryStacks)", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;copy()Lnet/minecraft/world/item/ItemStack;", remap = true, ordinal = 0))
    private static ItemStack lorbera$isolateGridItem(ItemStack stack, Operation<ItemStack> original) {
        ItemStack isolated = PreviewCache.drawCopy(stack, () -> original.call(stack));

        // Outside a world preview nothing is marked, so the drawing stack stays null from
        // lorbera$gridScope and renderStackAt copies as usual.
        if (PreviewCache.worldActive()) {
            PreviewCache.swapDrawingStack(isolated);
        }

        return isolated;
    }

    @WrapOperation(method = "@Desc(renderStackAt)", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;copy()Lnet/minecraft/world/item/ItemStack;", remap = true, ordinal = 0))
    private static ItemStack lorbera$drawItem(ItemStack stack, Operation<ItemStack> original) {
        // If the incoming stack is the one marked by lorbera$isolateGridItem, it is used directly.
        // Any other stack, or any stack outside a world preview, still goes through the original
        // copy.
        return PreviewCache.worldActive() && PreviewCache.isDrawingStack(stack) ? stack : original.call(stack);
    }

    @WrapOperation(method = "@Desc(renderStackAt)", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;copy()Lnet/minecraft/world/item/ItemStack;", remap = true, ordinal = 1))
    private static ItemStack lorbera$drawDecorations(ItemStack stack, Operation<ItemStack> original) {
        // The same rule applies to the second copy() in renderStackAt (ordinal = 1), so the marked
        // stack skips both copies.
        return PreviewCache.worldActive() && PreviewCache.isDrawingStack(stack) ? stack : original.call(stack);
    }
}
