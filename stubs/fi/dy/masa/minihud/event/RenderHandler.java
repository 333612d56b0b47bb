// Stand-in for MiniHUD's RenderHandler (not MiniHUD's code): MiniHUD's HUD pass and its item tooltip previews.
package fi.dy.masa.minihud.event;

import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.RenderUtils;
import fi.dy.masa.minihud.config.Configs;
import fi.dy.masa.minihud.config.Hotkeys;
import fi.dy.masa.minihud.renderer.InventoryOverlayHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;

public class RenderHandler {
    private static final RenderHandler INSTANCE = new RenderHandler();

    public static RenderHandler getInstance() {
        return INSTANCE;
    }

    /** With main rendering on: an info line, then the inventory preview while enabled and its key is held. */
    public void onExtractGuiOverlayPost(GuiContext ctx, float partialTicks, ProfilerFiller profiler) {
        if (!Configs.Generic.MAIN_RENDERING_TOGGLE.getBooleanValue()) return;
        ctx.getGraphics().text(Minecraft.getInstance().font, "MiniHUD", 4, 4, -1, true);
        if (Configs.Generic.INVENTORY_PREVIEW_ENABLED.getBooleanValue() && Hotkeys.INVENTORY_PREVIEW.getKeybind().isKeybindHeld()) {
            InventoryOverlayHandler.getInstance().getRenderContext(ctx, profiler);
        }
    }

    /** Under an item's tooltip, its contents. */
    public void onRenderTooltipLast(GuiContext ctx, ItemStack stack, int x, int y) {
        RenderUtils.renderShulkerBoxPreview(ctx, stack, x, y);
    }
}
