/*
 * Wraps MiniHud's InventoryOverlayHandler, targeted by name, so that getRenderContext runs between
 * PreviewCache.enterWorld and exitWorld. Inside that call, building a context from a block goes
 * through HeldWorldPreview.prepare. The final renderInventoryOverlay call is replaced by
 * HeldWorldPreview.draw whenever PreviewCache.worldActive is true.
 */
package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import fi.dy.masa.malilib.interfaces.IInventoryOverlayHandler;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.InventoryOverlayContext;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import io.github.lorbera.xaerobinding.feature.minihud.HeldWorldPreview;
import io.github.lorbera.xaerobinding.feature.minihud.PreviewCache;

import net.minecraft.core.BlockPos;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Desc;

@Desc(id = "getRenderContext", value = "getRenderContext",
        args = {GuiContext.class, ProfilerFiller.class}, ret = InventoryOverlayContext.class)
@Pseudo
@Mixin(targets = "fi.dy.masa.minihud.renderer.InventoryOverlayHandler", remap = false)
public abstract class MiniHudPreviewWorldScopeMixin {
    @WrapMethod(method = "@Desc(getRenderContext)")
    private InventoryOverlayContext lorbera$worldPreviewScope(GuiContext ctx, ProfilerFiller profiler,
            Operation<InventoryOverlayContext> original) {
        PreviewCache.enterWorld();

        try {
            return original.call(ctx, profiler);
        } finally {
            // exitWorld is in finally, so the world scope ends even when building the render
            // context throws.
            PreviewCache.exitWorld();
        }
    }

    @WrapMethod(method = "getTargetInventoryFromBlock")
    private InventoryOverlayContext lorbera$prepareBlock(Level world, BlockPos pos, BlockEntity blockEntity,
            CompoundData data, Operation<InventoryOverlayContext> original) {
        // The handler instance itself is passed along, together with the original block lookup as
        // a supplier, so HeldWorldPreview can decide how the block's context is built.
        return HeldWorldPreview.prepare(this, world, pos, blockEntity, data,
                () -> original.call(world, pos, blockEntity, data));
    }

    // @Coerce lets the receiver be typed as malilib's IInventoryOverlayHandler, because MiniHud's
    // own class is known here only by name.
    @WrapOperation(method = "@Desc(getRenderContext)", at = @At(value = "INVOKE",
            desc = @Desc(value = "renderInventoryOverlay",
                    args = {GuiContext.class, InventoryOverlayContext.class, boolean.class, boolean.class})))
    private void lorbera$drawPrepared(@Coerce IInventoryOverlayHandler handler, GuiContext ctx,
            InventoryOverlayContext context, boolean shulkerBackground, boolean villagerBackground,
            Operation<Void> original) {
        if (PreviewCache.worldActive()) {
            HeldWorldPreview.draw(handler, ctx, context, shulkerBackground, villagerBackground);
        } else {
            // Outside a world preview, the overlay is drawn exactly as MiniHud would draw it.
            original.call(handler, ctx, context, shulkerBackground, villagerBackground);
        }
    }
}
