// Stand-in for MaLiLib's WidgetColorIndicator (not the library's code): shows a colour option; a click opens its editor.
package fi.dy.masa.malilib.gui.widgets;

import fi.dy.masa.malilib.config.options.ConfigColor;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.GuiColorEditorHSV;
import fi.dy.masa.malilib.render.RenderUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;

public class WidgetColorIndicator extends WidgetBase {
    protected final ConfigColor config;

    public WidgetColorIndicator(int x, int y, int width, int height, ConfigColor config) {
        super(x, y, width, height);
        this.config = config;
    }

    @Override
    protected boolean onMouseClickedImpl(MouseButtonEvent event, boolean doubleClick) {
        Minecraft client = Minecraft.getInstance();
        GuiBase.openGui(new GuiColorEditorHSV(this.config, null, client == null ? null : client.screen));
        return true;
    }

    @Override
    public String getHoverText() {
        return this.config.getStringValue();
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        RenderUtils.drawOutlinedBox(graphics, this.x, this.y, this.width, this.height,
                this.config.getIntegerValue(), 0xFFFFFFFF);
    }
}
