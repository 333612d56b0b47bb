// Stand-in for MaLiLib's WidgetBase (not the library's code): a rectangle on a GuiBase that is hit-tested and drawn.
package fi.dy.masa.malilib.gui.widgets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public abstract class WidgetBase {
    private static final Font FALLBACK_FONT = new Font();
    protected int x;
    protected int y;
    protected int width;
    protected int height;

    protected WidgetBase(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
    }

    /** Hit-tests the click against this widget's rectangle, then lets the widget act on it. */
    public boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return this.isMouseOver(event.x(), event.y()) && this.onMouseClickedImpl(event, doubleClick);
    }

    protected boolean onMouseClickedImpl(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    public boolean onKeyTyped(KeyEvent event) {
        return false;
    }

    public boolean onCharTyped(CharacterEvent event) {
        return false;
    }

    /** Text shown while the mouse is over the widget; null for none. */
    public String getHoverText() {
        return null;
    }

    public abstract void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY);

    protected static Font font() {
        Minecraft client = Minecraft.getInstance();
        return client != null ? client.font : FALLBACK_FONT;
    }
}
