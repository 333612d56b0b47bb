// Stand-in for MaLiLib's GuiContext (not the library's code): the draw target of HUD renders; item draws are recorded here.
package fi.dy.masa.malilib.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

public class GuiContext {
    /** One item (or its count and bar overlay) drawn at a position. */
    public record ItemDraw(ItemStack stack, float x, float y) {
    }

    public final List<ItemDraw> items = new ArrayList<>();
    private final GuiGraphicsExtractor graphics;

    public GuiContext(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
    }

    /** Fills and texts are recorded by the game's graphics recorder. */
    public GuiGraphicsExtractor getGraphics() {
        return this.graphics;
    }
}
