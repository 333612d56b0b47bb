// Stand-in for Conflux Map's full-screen map (not the mod's code): no map; its session (live: the player's) and actions.
package cn.net.rms.confluxmap.mc.ui.screen;

import cn.net.rms.confluxmap.api.ConfluxMapApi;
import cn.net.rms.confluxmap.api.ConfluxMapEvents.*;
import cn.net.rms.confluxmap.core.store.ColumnStore.SurfaceLookup;
import cn.net.rms.confluxmap.mc.teleport.ClientGroundTeleportService;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FullscreenMapScreen extends Screen {
    private final ConfluxMapApi api;
    private final ClientGroundTeleportService groundTeleport;
    private final ConfluxMapApi.Session session;
    private final boolean live;

    public FullscreenMapScreen(ConfluxMapApi api, ConfluxMapApi.Session session, boolean live) {
        super(Component.translatable("confluxmap.screen.map"));
        this.api = api;
        groundTeleport = api.groundTeleport;
        this.session = session;
        this.live = live;
    }

    private boolean viewingLiveSession() { return live; }
    private ConfluxMapApi.Session viewSession() { return session; }
    private SurfaceLookup capturedGroundAt(int x, int z) { return api.columns.lookup(x, z); }

    /** Only teleport does anything here. */
    public void runLocationAction(LocationAction action, FullscreenMapLocationMenu.Target target) {
        int x = target.blockX(), z = target.blockZ();
        if (action == LocationAction.TELEPORT) groundTeleport.teleport(x, z, capturedGroundAt(x, z), target.ground(), session.dimension(), session.world());
        api.events().locationActionPerformed().fire(new LocationActionEvent(action));
    }
}
