// Stand-in for MaLiLib's RenderUtils (not the library's code): rectangle helpers the widgets draw with.
// The project also names it as a mixin target for MiniHUD's container previews, which this host does not run.
package fi.dy.masa.malilib.render;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class RenderUtils {
    private RenderUtils() {
    }

    public static void drawRect(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + height, color);
    }

    /** A one-pixel outline around the box, with the inside filled. */
    public static void drawOutlinedBox(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
            int fillColor, int outlineColor) {
        graphics.fill(x, y, x + width, y + height, outlineColor);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, fillColor);
    }
}
