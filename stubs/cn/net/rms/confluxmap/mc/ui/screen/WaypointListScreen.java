// Stand-in for Conflux Map's waypoint list (not the mod's code): one tab's waypoints as teleport buttons, nearest first.
package cn.net.rms.confluxmap.mc.ui.screen;

import cn.net.rms.confluxmap.api.ConfluxMapApi;
import cn.net.rms.confluxmap.api.ConfluxMapApi.*;
import cn.net.rms.confluxmap.api.ConfluxMapEvents.WaypointListTab;
import cn.net.rms.confluxmap.mc.ui.GuiDraw;
import cn.net.rms.confluxmap.mc.ui.widget.ConfluxTextButton;

import java.util.*;

import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class WaypointListScreen extends Screen {
    public record Row(Waypoint local, Waypoint shared, Waypoint sibling, double distance) {
        public Waypoint renderEntry() { return local != null ? local : shared != null ? shared : sibling; }
        public UUID id() { return renderEntry().id(); }
        public String name() { return renderEntry().name(); }
        public String secondaryText() { return renderEntry().group(); }
        public String dimensionText() { return renderEntry().dimension(); }
    }

    public record TeleportAccess(boolean available, String reasonKey) {}

    private final ConfluxMapApi config, gameBridge, waypointService, sharedWaypoints;
    private final Set<AbstractWidget> iconActions = new HashSet<>();
    private WaypointListTab tab;
    // dimensionFilter: all dimensions. No menu is ever open here.
    private boolean dimensionFilter, dimensionDropdownOpen;
    private String openSetDropdown;
    private EditBox searchField;
    private List<Row> rows;
    private int totalRowCount;

    public WaypointListScreen(ConfluxMapApi api, WaypointListTab tab, boolean allDimensions) {
        super(Component.translatable("confluxmap.screen.waypoints"));
        config = gameBridge = waypointService = sharedWaypoints = api;
        this.tab = tab;
        dimensionFilter = allDimensions;
    }

    @Override
    protected void init() {
        searchField = new EditBox(font, width / 2 - 100, height - 28, 200, 20, Component.empty());
        searchField.setResponder(text -> rebuild());
        rebuild();
    }

    private void rebuild() {
        clearWidgets();
        iconActions.clear();
        Position at = gameBridge.player().orElse(new Position(0, 0, 0));
        rows = buildRows(gameBridge.session().dimension(), at.x(), at.y(), at.z());
        rows.removeIf(row -> !matchesSearch(row, searchField.getValue().toLowerCase()));
        rows.sort(Comparator.comparingDouble(Row::distance));
        totalRowCount = rows.size();
        addRenderableWidget(searchField);
        rows.forEach(row -> addRowWidgets(row, waypointService.current()));
    }

    private int listTop() { return 52; }

    private List<Row> buildRows(String dimension, double x, double y, double z) {
        boolean shared = tab == WaypointListTab.PUBLIC;
        List<Row> found = new ArrayList<>();
        for (Waypoint w : shared ? sharedWaypoints.shared : config.localWaypointsVisible ? waypointService.current().personal : List.<Waypoint>of()) {
            double distance = Math.hypot(Math.hypot(w.x() - x, w.y() - y), w.z() - z);
            if (dimensionFilter || w.dimension().equals(dimension)) found.add(new Row(shared ? null : w, shared ? w : null, null, distance));
        }
        return found;
    }

    private static boolean matchesSearch(Row row, String query) { return row.name().toLowerCase().contains(query); }
    private static String formatDistance(double blocks) { return Math.round(blocks) + " m"; }
    private String dimensionFilterLabel(boolean all, String current) { return all ? "All dimensions" : current; }

    private void addRowWidgets(Row row, ConfluxMapApi store) {
        Button button = new ConfluxTextButton(16, listTop() + rows.indexOf(row) * 24, width - 32, 20,
                Component.literal(row.name() + " · " + formatDistance(row.distance())), pressed -> teleport(row));
        button.active = teleportAccess(row).available();
        iconActions.add(addRenderableWidget(button));
    }

    private TeleportAccess teleportAccess(Row row) { return new TeleportAccess(!config.teleportCommand.isBlank(), "confluxmap.screen.waypoints.teleport_disabled"); }

    private void teleport(Row row) {
        Waypoint w = row.renderEntry();
        config.groundTeleport.teleportExact(w.x(), w.y(), w.z(), w.dimension(), gameBridge.session().world());
        onClose();
    }

    // No editor screens here.
    private void openEdit(ConfluxMapApi store, Waypoint waypoint) {}
    private void openSharedEdit(Waypoint waypoint) {}

    // Mixin targets, adding nothing here; its others (tick, mouseClicked, mouseScrolled) are Screen's.
    private void renderContents(GuiDraw draw, int mouseX, int mouseY, float delta) {}
    private void renderAfterWidgets(GuiDraw draw, int mouseX, int mouseY, float delta) {}
}
