// Stand-in for MaLiLib's IInventoryOverlayHandler (not the library's code): a mod's inventory preview on the HUD.
package fi.dy.masa.malilib.interfaces;

import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.InventoryOverlayContext;

import net.minecraft.util.profiling.ProfilerFiller;

public interface IInventoryOverlayHandler {
    String getModId();

    /** Finds what to preview this frame and draws it; null when there is nothing. */
    InventoryOverlayContext getRenderContext(GuiContext ctx, ProfilerFiller profiler);

    void renderInventoryOverlay(GuiContext ctx, InventoryOverlayContext context, boolean shulkerBackground,
            boolean villagerBackground);
}
