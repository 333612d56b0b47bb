// Stand-in for Conflux Map's waypoint marker (not the mod's code): a square.
package cn.net.rms.confluxmap.mc.ui;

import cn.net.rms.confluxmap.api.ConfluxMapApi.Waypoint;
import cn.net.rms.confluxmap.core.waypoint.WaypointVerticalRelation;

import net.minecraft.client.gui.Font;

public final class WaypointMarkerRenderer {
    public static void draw(GuiDraw draw, Font font, Waypoint waypoint, float x, float y, float size, float alpha, boolean hovered, WaypointVerticalRelation relation) {
        draw.fill((int) x, (int) y, (int) (x + size), (int) (y + size), hovered ? -1 : 0xFFA0A0A0);
    }
}
