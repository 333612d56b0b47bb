// Stand-in for Conflux Map's drawing helper (not the mod's code): draws on the game's graphics.
package cn.net.rms.confluxmap.mc.ui;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public record GuiDraw(GuiGraphicsExtractor context) {
    public void fill(int x1, int y1, int x2, int y2, int color) { context.fill(x1, y1, x2, y2, color); }
    public void drawTextWithShadow(Font font, String text, float x, float y, int color) { context.text(font, text, (int) x, (int) y, color, true); }
    public void renderBackground(Screen screen, int mouseX, int mouseY, float delta) { fill(0, 0, screen.width, screen.height, 0xC0101010); }
    public void drawTooltip(Screen screen, Font font, Component text, int x, int y) { context.text(font, text, x, y, -1, true); }
}
