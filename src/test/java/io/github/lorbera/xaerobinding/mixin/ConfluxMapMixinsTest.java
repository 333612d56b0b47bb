/*
 * Tests two Conflux map mixins by weaving each into its screen through ConfluxHost and calling the
 * mixin's handlers by name with hand-built Mixin callbacks. It reads the outcome from the callback
 * state, from the ground teleports the API records and from the text drawn into a
 * GuiGraphicsExtractor. One test covers teleporting onto ground of unknown height; the other
 * covers the combined waypoint list, with its order, compact grid, click-to-teleport and
 * filtering.
 */
package io.github.lorbera.xaerobinding.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.net.rms.confluxmap.api.ConfluxMapApi;
import cn.net.rms.confluxmap.api.ConfluxMapEvents.*;
import cn.net.rms.confluxmap.core.store.ColumnStore.SurfaceLookup;
import cn.net.rms.confluxmap.mc.teleport.ClientGroundTeleportService.Teleport;
import cn.net.rms.confluxmap.mc.ui.GuiDraw;
import cn.net.rms.confluxmap.mc.ui.screen.*;

import io.github.lorbera.xaerobinding.ConfluxHost;
import io.github.lorbera.xaerobinding.config.*;

import java.nio.file.Path;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.*;

class ConfluxMapMixinsTest {
    /**
     * Dimension id used for the session, for every waypoint and for every expected teleport.
     */
    static final String DIMENSION = "minecraft:overworld";
    @TempDir
    Path dir;

    @Test
    void unknownGroundTeleportsToTheConfiguredHeight() throws Exception {
        Minecraft client = ConfluxHost.client(dir);
        ConfluxMapApi api = ConfluxMapApi.start();
        Object map = ConfluxHost.woven(FullscreenMapScreen.class, ConfluxMapLegacyTeleportMixin.class, api, new ConfluxMapApi.Session(DIMENSION, "local"), false);
        // Target height for ground with no known surface, so the one teleport that happens lands
        // at y 250.
        Configs.CONFLUX_MAP_UNKNOWN_HEIGHT.setIntegerValue(250);
        // Column 40,-3 is neither captured nor in a loaded chunk yet, so the handler cancels the
        // screen's action and teleports by itself.
        boolean unknown = teleport(map, 40);
        api.columns.capture(40, -3, OptionalInt.of(70));
        // Chunk 5,-1 holds x 90, z -3 (90 >> 4 = 5, -3 >> 4 = -1), so once it is loaded that
        // target is left to the screen's own action as well.
        client.level.setChunkLoaded(5, -1, true);
        // Only the first call cancels: after the capture at 40 and the chunk load for 90, both
        // later targets go through uncancelled.
        assertEquals(List.of(true, false, false), List.of(unknown, teleport(map, 40), teleport(map, 90)));
        // The single teleport aims at the block centre, x 40 + 0.5 and z -3 + 0.5, at the
        // configured height.
        assertEquals(List.of(new Teleport(40.5, 250, -2.5, DIMENSION, "local")), api.groundTeleport.performed);
    }

    static boolean teleport(Object map, int x) throws Exception {
        // Cancellable, so isCancelled afterwards tells whether the handler took the teleport over.
        CallbackInfo callback = new CallbackInfo("runLocationAction", true);
        ConfluxHost.call(map, "lorbera$teleportUnknownGround", LocationAction.TELEPORT, new FullscreenMapLocationMenu.Target(x, -3, SurfaceLookup.UNKNOWN), callback);
        return callback.isCancelled();
    }

    @Test
    void combinedListShowsBothSourcesInOrderInACompactGrid() throws Exception {
        ConfluxHost.client(dir);
        ConfluxMapApi api = ConfluxMapApi.start();
        // x comes from the name's initial in "HMS": Home 0, Mine 100, Spawn 200; Spawn goes to the
        // shared list and the other two to personal.
        for (String name : List.of("Home", "Mine", "Spawn"))
            (name.equals("Spawn") ? api.shared : api.personal).add(new ConfluxMapApi.Waypoint(UUID.randomUUID(), name, "", DIMENSION, "HMS".indexOf(name.charAt(0)) * 100, 0, 0));
        Configs.CONFLUX_MAP_WAYPOINT_COMPACT.setBooleanValue(true);
        Screen list = (Screen) ConfluxHost.woven(WaypointListScreen.class, ConfluxMapCombinedWaypointListMixin.class, api, WaypointListTab.LOCAL, false);
        Minecraft.getInstance().setScreen(list);
        // Taken before the order option changes, so it shows the default order, which puts the
        // shared Spawn first.
        List<String> serverFirst = cells(list);
        Configs.CONFLUX_MAP_WAYPOINT_ORDER.setOptionListValue(ConfluxMapWaypointOrder.PERSONAL_FIRST);
        // Cells fill two columns 195 apart and rows 30 apart, so the third name wraps to 39,87.
        assertEquals(List.of(List.of("Spawn 39,57", "Home 234,57", "Mine 39,87"), List.of("Home 39,57", "Mine 234,57", "Spawn 39,87")),
                List.of(serverFirst, cells(list)));
        // A click on a cell opens its panel, whose button teleports there.
        boolean cell = click(list, 240, 60);
        // The panel's button is found among the visible children by a message that starts with the
        // waypoint's name.
        AbstractWidget button = list.children().stream().map(child -> (AbstractWidget) child)
                .filter(widget -> widget.visible && widget.getMessage().getString().startsWith("Mine")).findFirst().orElseThrow();
        // With personal first, 240,60 falls inside the second cell, Mine at 234,57, so the
        // teleport goes to Mine's stored position 100,0,0.
        assertEquals(List.of(true, true, List.of(new Teleport(100, 0, 0, DIMENSION, "local"))), List.of(cell, click(list, button.getX(), button.getY()), api.groundTeleport.performed));
        // Focusing the first child lets the typed characters reach it; "mi" leaves only Mine, now
        // drawn in the first cell.
        list.setFocused(list.children().get(0));
        "mi".chars().forEach(c -> list.charTyped(new CharacterEvent(c)));
        assertEquals(List.of("Mine 39,57"), cells(list));
    }

    /** The names drawn in compact mode after a rebuild, and where. */
    static List<String> cells(Screen list) throws Exception {
        // rebuild is not cancellable; render is, and only a cancelled render means the compact
        // view drew in place of the screen's own list.
        CallbackInfo rebuild = new CallbackInfo("rebuild", false), render = new CallbackInfo("renderContents", true);
        // The handlers run around the screen's own rebuild in woven order: the contract step
        // before it, the combined rebuild after it.
        ConfluxHost.call(list, "lorbera$prepareContract", rebuild);
        ConfluxHost.call(list, "rebuild");
        ConfluxHost.call(list, "lorbera$rebuildCombined", rebuild);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(list.width, list.height);
        ConfluxHost.call(list, "lorbera$renderCompact", new GuiDraw(graphics), 0, 0, 0F, render);
        // An uncancelled render gives an empty result even if names were drawn; positions are cut
        // to whole pixels.
        return graphics.texts.stream().filter(text -> render.isCancelled() && text.text().matches("Home|Mine|Spawn"))
                .map(text -> text.text() + " " + (int) text.x() + "," + (int) text.y()).toList();
    }

    static boolean click(Screen list, double x, double y) throws Exception {
        CallbackInfoReturnable<Boolean> callback = new CallbackInfoReturnable<>("mouseClicked", true);
        ConfluxHost.call(list, "lorbera$compactClick", new MouseButtonEvent(x, y, 0), false, callback);
        // Compared with Boolean.TRUE so that an unset return value counts as not handled.
        return callback.getReturnValue() == Boolean.TRUE;
    }
}
