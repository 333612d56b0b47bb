// Stand-in for MaLiLib's GuiColorEditorHSV (not the library's code): edits a colour option by hue, saturation,
// value and alpha bars and a hex field, changing the option at once.
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.config.options.ConfigColor;
import fi.dy.masa.malilib.gui.interfaces.IDialogHandler;
import fi.dy.masa.malilib.gui.widgets.WidgetBase;
import fi.dy.masa.malilib.render.RenderUtils;

import java.awt.Color;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public class GuiColorEditorHSV extends GuiBase {
    private static final String[] BAR_NAMES = {"H", "S", "V", "A"};
    protected final ConfigColor config;
    private final IDialogHandler dialogHandler;
    /** Hue, saturation, value and alpha, each 0..1; kept here so the hue survives a grey colour. */
    private final float[] components = new float[4];
    private GuiTextFieldGeneric hexField;

    public GuiColorEditorHSV(ConfigColor config, IDialogHandler dialogHandler, Screen parent) {
        this.config = config;
        this.dialogHandler = dialogHandler;
        this.setParent(parent);
        // MaLiLib's own language file is not part of this stand-in, so its labels are plain English.
        this.setTitle("Color editor");
        this.readConfig();
    }

    private void readConfig() {
        int color = this.config.getIntegerValue();
        Color.RGBtoHSB((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, this.components);
        this.components[3] = ((color >>> 24) & 0xFF) / 255.0F;
    }

    /** Sets hue (0), saturation (1), value (2) or alpha (3) to a fraction 0..1 and writes the colour to the option. */
    public void setComponent(int index, float fraction) {
        this.components[index] = Math.max(0.0F, Math.min(1.0F, fraction));
        int rgb = Color.HSBtoRGB(this.components[0], this.components[1], this.components[2]) & 0xFFFFFF;
        this.config.setIntegerValue(Math.round(this.components[3] * 255.0F) << 24 | rgb);
        if (this.hexField != null) {
            this.hexField.setValueWrapper(this.config.getStringValue());
        }
    }

    @Override
    public void initGui() {
        super.initGui();
        int x = 20;
        int barWidth = Math.max(50, Math.min(256, this.width - 60));
        for (int index = 0; index < 4; index++) {
            this.addWidget(new Bar(x + 14, 40 + index * 24, barWidth, 16, index));
        }
        this.hexField = this.addTextField(new GuiTextFieldGeneric(x, 40 + 4 * 24, 80, 20, this.font), field -> {
            // Only text that parses changes the colour; the bars then follow it.
            Integer parsed = ConfigColor.parse(field.getValueWrapper());
            if (parsed != null) {
                this.config.setIntegerValue(parsed);
                this.readConfig();
            }
            return true;
        });
        this.hexField.setMaxLengthWrapper(10);
        this.hexField.setValueWrapper(this.config.getStringValue());
    }

    @Override
    public void closeGui(boolean showParent) {
        if (this.dialogHandler != null) {
            this.dialogHandler.closeDialog();
        } else {
            super.closeGui(showParent);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (int index = 0; index < 4; index++) {
            graphics.text(this.font, BAR_NAMES[index], 20, 44 + index * 24, 0xFFFFFFFF, false);
        }
        RenderUtils.drawOutlinedBox(graphics, 106, 40 + 4 * 24, 40, 20, this.config.getIntegerValue(), 0xFFFFFFFF);
    }

    /** One component as a horizontal bar; a click sets the component from the click's x position. */
    private final class Bar extends WidgetBase {
        private final int index;

        private Bar(int x, int y, int width, int height, int index) {
            super(x, y, width, height);
            this.index = index;
        }

        @Override
        protected boolean onMouseClickedImpl(MouseButtonEvent event, boolean doubleClick) {
            GuiColorEditorHSV.this.setComponent(this.index, (float) (event.x() - this.x) / Math.max(1, this.width - 1));
            return true;
        }

        @Override
        public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            RenderUtils.drawOutlinedBox(graphics, this.x, this.y, this.width, this.height, 0xFF202020, 0xFFA0A0A0);
            int markerX = this.x + Math.round(GuiColorEditorHSV.this.components[this.index] * (this.width - 1));
            graphics.fill(markerX - 1, this.y, markerX + 2, this.y + this.height, 0xFFFFFFFF);
        }
    }
}
