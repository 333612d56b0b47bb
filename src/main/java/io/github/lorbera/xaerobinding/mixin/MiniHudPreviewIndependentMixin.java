/*
 * Hooks MiniHud's RenderHandler, found by name through @Pseudo, so that
 * MiniHudPreviewBridge.render runs with the same GUI context and profiler each time
 * onExtractGuiOverlayPost returns.
 */
package io.github.lorbera.xaerobinding.mixin;

import fi.dy.masa.malilib.render.GuiContext;

import io.github.lorbera.xaerobinding.feature.minihud.MiniHudPreviewBridge;

import net.minecraft.util.profiling.ProfilerFiller;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;
import org.spongepowered.asm.mixin.injection.Descriptors;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Descriptors({@Desc(id = "onExtractGuiOverlayPost", value = "onExtractGuiOverlayPost",
        args = {GuiContext.class, float.class, ProfilerFiller.class}),
        @Desc(id = "onRenderGameOverlayPostAdvanced", value = "onRenderGameOverlayPostAdvanced",
                args = {GuiContext.class, float.class, ProfilerFiller.class})})
@Pseudo
@Mixin(targets = "fi.dy.masa.minihud.event.RenderHandler", remap = false)
public abstract class MiniHudPreviewIndependentMixin {
    // require = 1 makes mixin application fail when this return point cannot be injected, instead
    // of silently dropping the bridge render.
    @Inject(method = "@Desc(onExtractGuiOverlayPost)", at = @At("RETURN"), require = 1)
    private void lorbera$independentPreview(GuiContext context, float partialTicks,
            ProfilerFiller profiler, CallbackInfo ci) {
        MiniHudPreviewBridge.render(context, profiler);
    }
}
