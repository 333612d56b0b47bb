// Stand-in for MaLiLib's ButtonBase (not the library's code): a labelled, clickable rectangle with a listener.
package fi.dy.masa.malilib.gui.button;

import fi.dy.masa.malilib.gui.widgets.WidgetBase;
import fi.dy.masa.malilib.render.RenderUtils;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;

public abstract class ButtonBase extends WidgetBase {
    private String displayString;
    private String hoverText;
    private boolean enabled = true;
    private boolean visible = true;
    private IButtonActionListener actionListener;

    protected ButtonBase(int x, int y, int width, int height, String displayString) {
        super(x, y, width, height);
        this.displayString = displayString == null ? "" : displayString;
    }

    public String getDisplayString() {
        return this.displayString;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString == null ? "" : displayString;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActionListener(IButtonActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public String getHoverText() {
        return this.hoverText;
    }

    /** A visible, enabled button under the mouse acts, then tells its listener which mouse button was used. */
    @Override
    public boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!this.visible || !this.isEnabled() || !this.isMouseOver(event.x(), event.y())) {
            return false;
        }
        // No click sound plays here, where MaLiLib's button plays the UI click sound when pressed.
        this.onMouseClickedImpl(event, doubleClick);
        if (this.actionListener != null) {
            this.actionListener.actionPerformedWithButton(this, event.button());
        }
        return true;
    }

    @Override
    protected boolean onMouseClickedImpl(MouseButtonEvent event, boolean doubleClick) {
        return true;
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (!this.visible) {
            return;
        }
        boolean hovered = this.isEnabled() && this.isMouseOver(mouseX, mouseY);
        RenderUtils.drawOutlinedBox(graphics, this.x, this.y, this.width, this.height,
                !this.isEnabled() ? 0xFF303030 : hovered ? 0xFF6070A0 : 0xFF505050, hovered ? 0xFFFFFFFF : 0xFF000000);
        String label = font().plainSubstrByWidth(this.getDisplayString(), this.width - 4);
        graphics.centeredText(font(), label, this.x + this.width / 2, this.y + (this.height - 8) / 2,
                this.isEnabled() ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
