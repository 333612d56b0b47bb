// Stand-in for Minecraft's boss bar overlay (not the game's code): its bars, recorded as a bar and a name per
// row when drawn.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class BossHealthOverlay {
    private final Minecraft minecraft;
    private final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    public BossHealthOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Rows of a 182 px bar under the name, stopping at a third of the screen height. */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        int y = 12;
        for (LerpingBossEvent event : events.values()) {
            int left = graphics.guiWidth() / 2 - 91;
            graphics.fill(left, y, left + 182, y + 5, 0xFF333333);
            graphics.fill(left, y, left + Math.round(182 * event.getProgress()), y + 5, 0xFFFFFFFF);
            Component name = event.getName();
            graphics.text(minecraft.font, name, graphics.guiWidth() / 2 - minecraft.font.width(name) / 2, y - 9, 0xFFFFFFFF, true);
            y += 10 + minecraft.font.lineHeight;
            if (y >= graphics.guiHeight() / 3) break;
        }
    }
}
