// Stand-in for Conflux Map's action API (not the mod's code): opens and closes screens.
package cn.net.rms.confluxmap.api;

import cn.net.rms.confluxmap.mc.ui.screen.FullscreenMapScreen;
import cn.net.rms.confluxmap.mc.ui.screen.WaypointListScreen;

import net.minecraft.client.Minecraft;

public final class ActionApi {
    private final ConfluxMapApi api;

    ActionApi(ConfluxMapApi api) { this.api = api; }

    public void closeFullscreenMap() {
        if (Minecraft.getInstance().screen instanceof FullscreenMapScreen) Minecraft.getInstance().setScreen(null);
    }

    public void openWaypointList(boolean fromHotkey) {
        var opening = api.events().waypointListOpening().fire(new ConfluxMapEvents.WaypointListOpening(fromHotkey, api.sharedEnabled));
        Minecraft.getInstance().setScreen(new WaypointListScreen(api, opening.tab, opening.allDimensions));
    }
}
