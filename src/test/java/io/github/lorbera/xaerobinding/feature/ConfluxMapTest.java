/*
 * Exercises the mod's Conflux Map extension through that map's API. Each test starts a client,
 * declares the map mod, starts the API and runs one client tick before acting. Tests run location
 * actions on the fullscreen map, open the waypoint list, count listeners on three API events and
 * trace the waypoint grid layout's arithmetic.
 */
package io.github.lorbera.xaerobinding.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.net.rms.confluxmap.api.ConfluxMapApi;
import cn.net.rms.confluxmap.api.ConfluxMapEvents.LocationAction;
import cn.net.rms.confluxmap.core.store.ColumnStore.SurfaceLookup;
import cn.net.rms.confluxmap.mc.teleport.ClientGroundTeleportService.Teleport;
import cn.net.rms.confluxmap.mc.ui.screen.FullscreenMapLocationMenu.Target;
import cn.net.rms.confluxmap.mc.ui.screen.FullscreenMapScreen;

import fi.dy.masa.malilib.event.TickHandler;

import io.github.lorbera.xaerobinding.ConfluxHost;
import io.github.lorbera.xaerobinding.config.Configs;

import java.nio.file.Path;
import java.util.*;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class ConfluxMapTest {
    @TempDir
    Path dir;
    Minecraft client;
    ConfluxMapApi api;

    @BeforeEach
    void start() {
        client = ConfluxHost.client(dir);
        FabricLoader.getInstance().declareMods("confluxmap");
        api = ConfluxMapApi.start();
        TickHandler.getInstance().onClientTick(client);
    }

    /** Whether the map stays open. */
    boolean act(LocationAction action, boolean knownGround) {
        FullscreenMapScreen map = new FullscreenMapScreen(api, new ConfluxMapApi.Session("minecraft:overworld", "local"), true);
        client.setScreen(map);
        // The target is column 3, -7. Known ground has its surface at 70; otherwise the lookup is
        // unknown.
        map.runLocationAction(action, new Target(3, -7, knownGround ? new SurfaceLookup(true, OptionalInt.of(70)) : SurfaceLookup.UNKNOWN));
        return client.screen == map;
    }

    @Test
    void landingHeightEventGetsTheConfiguredHeight() {
        Configs.CONFLUX_MAP_UNKNOWN_HEIGHT.setIntegerValue(200);
        act(LocationAction.TELEPORT, false);
        // The teleport lands at the column's center, 3.5 and -6.5, and at the configured 200
        // because the ground is unknown.
        assertEquals(List.of(new Teleport(3.5, 200, -6.5, "minecraft:overworld", "local")), api.groundTeleport.performed);
    }

    @Test
    void hotkeyListAsksForAllDimensionsAndThePublicTab() {
        api.shared.add(new ConfluxMapApi.Waypoint(UUID.randomUUID(), "Hub", "", "minecraft:the_nether", 8, 0, 0));
        Configs.CONFLUX_MAP_ALL_DIMENSIONS.setBooleanValue(true);
        Configs.CONFLUX_MAP_PUBLIC_WAYPOINTS.setBooleanValue(true);
        // The shared Nether waypoint shows as one row only when the list is opened from the
        // hotkey. Opened any other way, the list has no rows.
        assertEquals(List.of(1, 0), List.of(rows(true), rows(false)));
    }

    /** One button per row, after the search box. */
    int rows(boolean fromHotkey) {
        api.actions().openWaypointList(fromHotkey);
        return client.screen.children().size() - 1;
    }

    @Test
    void teleportActionClosesTheMap() {
        boolean teleported = act(LocationAction.TELEPORT, true);
        Configs.CONFLUX_MAP_CLOSE_AFTER_TELEPORT.setBooleanValue(false);
        // Closing after a teleport is the default, so the map is gone at first. Once the option is
        // off, the map stays open.
        assertEquals(List.of(false, true), List.of(teleported, act(LocationAction.TELEPORT, true)));
    }

    @Test
    void throwingListenerIsUnregisteredAloneAndTheOptionClosesAll() {
        Configs.CONFLUX_MAP_UNKNOWN_HEIGHT.setIntegerValue(400); // above the world: the map refuses it
        act(LocationAction.TELEPORT, false);
        List<Integer> afterThrow = listeners();
        Configs.CONFLUX_MAP_EXTENSIONS.setBooleanValue(false);
        TickHandler.getInstance().onClientTick(client);
        // After the throw only the landing listener is gone, 0 against 1 and 1. Turning extensions
        // off and ticking removes the other two.
        assertEquals(List.of(List.of(0, 1, 1), List.of(0, 0, 0)), List.of(afterThrow, listeners()));
    }

    List<Integer> listeners() {
        var e = api.events();
        return List.of(e.teleportLandingResolve().listenerCount(), e.waypointListOpening().listenerCount(), e.locationActionPerformed().listenerCount());
    }

    @Test
    void gridColumnsScrollClampingAndHitTesting() {
        // 2 columns of 148 with gaps of 4, rows 22 high; 7 cells make 4 rows, of which 2 fit.
        WaypointGridLayout grid = WaypointGridLayout.create(7, 10, 20, 300, 56, true, 9, 5);
        // Taking 10 and 20 as left and top: 4 rows with 2 visible clamp a scroll of 5 to 2, and -3
        // to 0. x 170 falls in the second column, which starts at 162, and y 30 falls in the first
        // visible row, row 2, so the index is 2 times 2 plus 1, which is 5. x 159 lies in the
        // column gap from 158 to 162. y 43 is 23 below the top, in the gap after the first 22-high
        // row.
        assertEquals(Arrays.asList(2, 2, 5, null, null, 0), Arrays.asList(grid.columns(), grid.scroll(), grid.at(170, 30).index(),
                grid.at(159, 25), grid.at(170, 43), WaypointGridLayout.create(7, 0, 0, 300, 56, true, 9, -3).scroll()));
    }
}
