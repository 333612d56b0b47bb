/*
 * Wraps a ConfluxMap waypoint screen through reflection, resolving its private fields and methods
 * and the row accessors once in the constructor. rows reads the local tab and then the public tab.
 * For each tab it points the screen's tab field there, asks the screen to build the rows, sorts
 * them by distance, filters them by the search text and wraps each in a Row. It then puts the
 * earlier tab back. Action widgets are made by the screen itself, then taken out of its
 * renderables so callers draw them with renderActions and drop them with removeActions. act
 * re-reads the rows and matches by identity before editing or teleporting, so a Row whose waypoint
 * is gone does nothing. The drawing helpers forward to GuiDraw methods, passing the screen and the
 * client font.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.mixin.ScreenAccessor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Reflective facade for ConfluxMap's waypoint screen.
 */
public final class ConfluxWaypointScreenBridge {
    /**
     * Reflective handles on the screen's private state: rows reads and overwrites tab, and
     * countLabel writes totalCount.
     */
    private final Screen screen; private final Field tab, search, dimensionDropdown, setDropdown, dimensionFilter, totalCount;
    private final Object localTab, publicTab, gameBridge, service, sharedService;
    private final Method buildRows, matchesSearch, localCurrent, teleport, teleportAccess, openEdit, openSharedEdit;
    private final Method local, shared, sibling, id, name, secondary, dimension, distance, renderEntry;
    /**
     * collecting is true only while rows is reading both tabs; rows restores the earlier value in
     * a finally block, so a nested call keeps an outer true.
     */
    private final Method markerDraw, fill, text, background, tooltip; private final Object noVerticalRelation; private boolean collecting;

    public record Access(boolean available, Component explanation) {}
    /**
     * source is "server", "sibling" or "personal"; scope holds the secondary text only for sibling
     * rows and is empty otherwise; local and shared are the native row's objects, null when
     * absent.
     */
    public record Row(Object nativeRow, UUID id, String source, String scope, String name, String detail,
                      Object local, Object shared, Object renderEntry) {
        /**
         * All three of id, source and scope must match, so one UUID seen as both personal and
         * server counts as two different waypoints.
         */
        public boolean sameIdentity(Row other) {
            return id.equals(other.id) && source.equals(other.source) && scope.equals(other.scope);
        }
    }

    public boolean collecting() { return collecting; }
    public List<Object> combinedNativeRows(boolean serverFirst) throws ReflectiveOperationException {
        // toList gives an unmodifiable list, so it is copied into an ArrayList the caller can
        // change.
        return new ArrayList<>(rows(serverFirst).stream().map(Row::nativeRow).toList());
    }
    public int sourceRank(Object row, boolean serverFirst) {
        // Returns 0 for rows from the source listed first: with serverFirst true a row with a
        // shared object ranks 0, with serverFirst false a row without one ranks 0. Reflection
        // failures are rethrown unchecked.
        try { return (shared.invoke(row) != null) == serverFirst ? 0 : 1; }
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot identify native waypoint source", e); }
    }
    public Button button(Component label, Button.OnPress press, int x, int y, int width) throws ReflectiveOperationException {
        // The class is loaded through the screen's class loader without being initialised; the
        // button is always 20 tall and at least 1 wide.
        Class<?> type = Class.forName("cn.net.rms.confluxmap.mc.ui.widget.ConfluxTextButton", false, screen.getClass().getClassLoader());
        return (Button) type.getConstructor(int.class, int.class, int.class, int.class, Component.class, Button.OnPress.class)
                .newInstance(x, y, Math.max(1, width), 20, label, press);
    }
    public List<AbstractWidget> actionWidgets(Row row) throws ReflectiveOperationException {
        // Snapshot of the children before the call, so the new widgets can be found by difference
        // afterwards.
        HashSet<? extends GuiEventListener> before = new HashSet<>(screen.children());
        // The screen adds its own widgets for the row, given the current local waypoint store.
        named(screen.getClass(), "addRowWidgets").invoke(screen, row.nativeRow, localCurrent.invoke(service));
        List<AbstractWidget> widgets = screen.children().stream().filter(child -> !before.contains(child) && child instanceof AbstractWidget)
                .map(child -> (AbstractWidget) child).toList();
        // Drawn explicitly through renderActions instead of the screen's renderables.
        ((ScreenAccessor) screen).lorbera$getRenderables().removeAll(widgets);
        // The widgets are still children of the screen and still get input until removeActions
        // detaches them.
        return widgets;
    }
    public void renderActions(Object draw, List<AbstractWidget> widgets, int mx, int my, float tick) throws ReflectiveOperationException {
        // The draw object exposes a context method that returns the graphics extractor the widgets
        // draw into.
        GuiGraphicsExtractor context = (GuiGraphicsExtractor) method(draw.getClass(), "context").invoke(draw);
        for (AbstractWidget widget : widgets) widget.extractRenderState(context, mx, my, tick);
    }
    public void removeActions(List<AbstractWidget> widgets) throws ReflectiveOperationException {
        // The widgets are also held in the screen's iconActions set. Focus is cleared before each
        // removal so the screen is never left focused on a detached widget.
        Set<?> icons = (Set<?>) field(screen.getClass(), "iconActions").get(screen);
        icons.removeAll(widgets);
        for (AbstractWidget widget : widgets) {
            if (screen.getFocused() == widget) screen.setFocused(null);
            ((ScreenAccessor) screen).lorbera$removeWidget(widget);
        }
    }
    public String dimensionText(Row row) throws ReflectiveOperationException { return String.valueOf(dimension.invoke(row.nativeRow)); }
    /**
     * formatDistance is called as a static method with a null receiver.
     */
    public String distanceText(Row row) throws ReflectiveOperationException { return String.valueOf(named(screen.getClass(), "formatDistance").invoke(null, distance.invoke(row.nativeRow))); }
    public String secondaryText(Row row) throws ReflectiveOperationException { return String.valueOf(secondary.invoke(row.nativeRow)); }
    public String coordinates(Row row) throws ReflectiveOperationException {
        Object entry = row.renderEntry;
        // Each axis is rounded separately, for example 12.5, 64.0, -0.6 gives "13, 64, -1".
        return Math.round(coordinate(entry, "x")) + ", " + Math.round(coordinate(entry, "y")) + ", " + Math.round(coordinate(entry, "z"));
    }
    public int settingsToken() throws ReflectiveOperationException {
        Object config = field(screen.getClass(), "config").get(screen);
        // Compare this hash between calls to notice when either visibility flag, the teleport
        // command or the game language changes.
        return Objects.hash(field(config.getClass(), "localWaypointsVisible").get(config),
                field(config.getClass(), "crossWorldWaypointsVisible").get(config),
                field(config.getClass(), "teleportCommand").get(config),
                Minecraft.getInstance().options.languageCode);
    }


    /**
     * Throws if any name fails to resolve, so every bridge that exists holds all of its handles.
     */
    public ConfluxWaypointScreenBridge(Screen screen) throws ReflectiveOperationException {
        this.screen = screen;
        Class<?> type = screen.getClass();
        tab = field(type, "tab"); search = field(type, "searchField"); dimensionDropdown = field(type, "dimensionDropdownOpen");
        setDropdown = field(type, "openSetDropdown"); dimensionFilter = field(type, "dimensionFilter"); totalCount = field(type, "totalRowCount");
        // LOCAL and PUBLIC are read as public static fields of the tab field's declared type.
        localTab = tab.getType().getField("LOCAL").get(null); publicTab = tab.getType().getField("PUBLIC").get(null);
        gameBridge = field(type, "gameBridge").get(screen); service = field(type, "waypointService").get(screen);
        sharedService = field(type, "sharedWaypoints").get(screen); localCurrent = method(service.getClass(), "current");
        buildRows = named(type, "buildRows"); matchesSearch = named(type, "matchesSearch"); teleport = named(type, "teleport");
        teleportAccess = named(type, "teleportAccess"); openEdit = named(type, "openEdit"); openSharedEdit = named(type, "openSharedEdit");
        // The native row type is taken from teleport's first parameter, and all row accessors are
        // looked up on that declared type.
        Class<?> row = teleport.getParameterTypes()[0];
        local = method(row, "local"); shared = method(row, "shared"); sibling = method(row, "sibling"); id = method(row, "id");
        name = method(row, "name"); secondary = method(row, "secondaryText"); dimension = method(row, "dimensionText");
        distance = method(row, "distance"); renderEntry = method(row, "renderEntry");
        ClassLoader loader = type.getClassLoader();
        Class<?> draw = Class.forName("cn.net.rms.confluxmap.mc.ui.GuiDraw", false, loader);
        Class<?> relation = Class.forName("cn.net.rms.confluxmap.core.waypoint.WaypointVerticalRelation", false, loader);
        // The NONE relation is passed to every marker draw.
        noVerticalRelation = relation.getField("NONE").get(null);
        markerDraw = named(Class.forName("cn.net.rms.confluxmap.mc.ui.WaypointMarkerRenderer", false, loader), "draw");
        fill = draw.getMethod("fill", int.class, int.class, int.class, int.class, int.class);
        text = draw.getMethod("drawTextWithShadow", Font.class, String.class, float.class, float.class, int.class);
        background = draw.getMethod("renderBackground", Screen.class, int.class, int.class, float.class);
        tooltip = draw.getMethod("drawTooltip", Screen.class, Font.class, Component.class, int.class, int.class);
    }

    public Object tab() throws IllegalAccessException { return tab.get(screen); }
    public void tab(Object value) throws IllegalAccessException { tab.set(screen, value); }
    public void useLocalTab() throws IllegalAccessException { tab(localTab); }
    /**
     * A missing search box reads as an empty query.
     */
    public String query() throws ReflectiveOperationException { Object box = search.get(screen); return box == null ? "" : ((EditBox) box).getValue(); }
    /**
     * Counts as open if the dimension dropdown flag is set or a set dropdown is present.
     */
    public boolean dropdownOpen() throws IllegalAccessException { return dimensionDropdown.getBoolean(screen) || setDropdown.get(screen) != null; }
    public void rebuild() throws ReflectiveOperationException { method(screen.getClass(), "rebuild").invoke(screen); }
    public int listTop() throws ReflectiveOperationException { return (Integer) method(screen.getClass(), "listTop").invoke(screen); }
    public Component countLabel(int count) throws ReflectiveOperationException {
        // Side effect: the screen's total row count is overwritten with the given count before the
        // label is built.
        totalCount.setInt(screen, count);
        Object session = method(gameBridge.getClass(), "session").invoke(gameBridge);
        Object dim = method(session.getClass(), "dimension").invoke(session);
        String label = String.valueOf(named(screen.getClass(), "dimensionFilterLabel").invoke(screen, dimensionFilter.get(screen), dim));
        return Component.translatable("confluxmap.screen.waypoints.dimension_filter", label, count).copy().append(" ▾");
    }

    /**
     * Returns one immutable list: both tabs' rows, each tab sorted by distance and filtered, with
     * the chosen source first.
     */
    public List<Row> rows(boolean serverFirst) throws ReflectiveOperationException { // collects both native row sources
        Object session = method(gameBridge.getClass(), "session").invoke(gameBridge);
        Object currentDimension = method(session.getClass(), "dimension").invoke(session);
        // With no player, coordinate returns 0.0 for each axis, so distances are measured from the
        // origin.
        Object player = ((Optional<?>) method(gameBridge.getClass(), "player").invoke(gameBridge)).orElse(null);
        double x = coordinate(player, "x"); double y = coordinate(player, "y"); double z = coordinate(player, "z");
        // The query is lowercased with the ROOT locale; the current tab and collecting flag are
        // saved so they can be restored.
        String query = query().toLowerCase(Locale.ROOT); Object previous = tab(); boolean wasCollecting = collecting; collecting = true;
        List<Row> personal, server;
        // Local is read before public. The finally block restores the tab and flag even when a
        // read throws.
        try { tab(localTab); personal = readRows(currentDimension, x, y, z, query); tab(publicTab); server = readRows(currentDimension, x, y, z, query); }
        finally { collecting = wasCollecting; tab(previous); }
        List<Row> ordered = new ArrayList<>(personal.size() + server.size());
        // For example, 3 personal and 2 server rows with serverFirst true give the 2 server rows
        // followed by the 3 personal ones.
        ordered.addAll(serverFirst ? server : personal); ordered.addAll(serverFirst ? personal : server);
        return List.copyOf(ordered);
    }

    @SuppressWarnings("unchecked") private List<Row> readRows(Object dim, double x, double y, double z, String query) throws ReflectiveOperationException {
        // Copied so that sorting never changes the list the screen returned.
        List<Object> nativeRows = new ArrayList<>((List<Object>) buildRows.invoke(screen, dim, x, y, z));
        // Distances are cached per row object, so each row's distance method runs once per read
        // and rows that are equal by equals still stay apart.
        List<Row> result = new ArrayList<>(); IdentityHashMap<Object, Double> distances = new IdentityHashMap<>();
        for (Object row : nativeRows) distances.put(row, ((Number) distance.invoke(row)).doubleValue());
        // Ascending and stable; filtering happens after sorting, so the order of the kept rows is
        // preserved.
        nativeRows.sort(Comparator.comparingDouble(distances::get));
        for (Object row : nativeRows) {
            // A blank query keeps every row; otherwise a false or null match result drops the row.
            if (!query.isBlank() && !Boolean.TRUE.equals(matchesSearch.invoke(null, row, query))) continue;
            Object owned = local.invoke(row), published = shared.invoke(row), guest = sibling.invoke(row);
            // Shared takes precedence: a row with both a shared object and a sibling is labelled
            // "server".
            String source = published != null ? "server" : guest != null ? "sibling" : "personal";
            String scope = guest == null ? "" : String.valueOf(secondary.invoke(row));
            double blocks = distances.get(row);
            // Detail reads "dimension · secondary text · formatted distance".
            String detail = dimension.invoke(row) + " · " + secondary.invoke(row) + " · "
                    + named(screen.getClass(), "formatDistance").invoke(null, blocks);
            result.add(new Row(row, (UUID) id.invoke(row), source, scope, String.valueOf(name.invoke(row)), detail, owned, published, renderEntry.invoke(row)));
        }
        return result;
    }

    public Access editAccess(Row row) throws ReflectiveOperationException { // follows ConfluxMap permissions
        if (row.shared != null) {
            // Both methods are looked up by the shared object's runtime class; the reason key is
            // fetched even when the update is allowed.
            boolean allowed = (Boolean) method(sharedService.getClass(), "canUpdate", row.shared.getClass()).invoke(sharedService, row.shared);
            String reason = String.valueOf(method(sharedService.getClass(), "updateDisabledReasonKey", row.shared.getClass()).invoke(sharedService, row.shared));
            return new Access(allowed, Component.translatable(allowed ? "confluxmap.screen.waypoints.edit" : reason));
        }
        Object store = localCurrent.invoke(service);
        // Local edits need a local object, a current store, and a store whose persistence is
        // writable; otherwise the read-only message is used.
        boolean allowed = row.local != null && store != null && (Boolean) method(store.getClass(), "persistenceWritable").invoke(store);
        return new Access(allowed, Component.translatable(allowed ? "confluxmap.screen.waypoints.edit" : "confluxmap.screen.waypoints.read_only"));
    }

    public Access teleportAccess(Row row) throws ReflectiveOperationException {
        // The screen returns an object exposing available and reasonKey; the reason key is read
        // only when teleport is unavailable.
        Object access = teleportAccess.invoke(screen, row.nativeRow);
        boolean available = (Boolean) method(access.getClass(), "available").invoke(access);
        String key = available ? "confluxmap.screen.waypoints.teleport" : (String) method(access.getClass(), "reasonKey").invoke(access);
        return new Access(available, Component.translatable(key));
    }

    public void act(Row target, boolean edit, boolean serverFirst) throws ReflectiveOperationException { // resolves the target against freshly read rows
        // Acts only on the first matching fresh row; with no match nothing happens.
        for (Row latest : rows(serverFirst)) if (latest.sameIdentity(target)) {
            // When edit access is denied the call returns without opening anything.
            if (edit) { if (!editAccess(latest).available()) return;
                if (latest.shared != null) openSharedEdit.invoke(screen, latest.shared); else openEdit.invoke(screen, localCurrent.invoke(service), latest.local);
            } else if (teleportAccess(latest).available()) teleport.invoke(screen, latest.nativeRow);
            return; }
    }

    public void background(Object draw, int mx, int my, float tick) throws ReflectiveOperationException { background.invoke(draw, screen, mx, my, tick); }
    public void fill(Object draw, int x, int y, int right, int bottom, int color) throws ReflectiveOperationException { fill.invoke(draw, x, y, right, bottom, color); }
    public void text(Object draw, String value, float x, float y, int color) throws ReflectiveOperationException { text.invoke(draw, Minecraft.getInstance().font, value, x, y, color); }
    /**
     * The marker is drawn through a static method using the row's render entry and hover state.
     */
    public void marker(Object draw, Row row, float x, float y, boolean hovered) throws ReflectiveOperationException { markerDraw.invoke(null, draw, Minecraft.getInstance().font, row.renderEntry, x, y, 6.0F, 1.0F, hovered, noVerticalRelation); }
    public void tooltip(Object draw, Component value, int mx, int my) throws ReflectiveOperationException { tooltip.invoke(draw, screen, Minecraft.getInstance().font, value, mx, my); }
    private static double coordinate(Object player, String name) throws ReflectiveOperationException { return player == null ? 0.0 : ((Number) method(player.getClass(), name).invoke(player)).doubleValue(); }
    /**
     * Public methods, including inherited ones, are tried first; then declared methods up the
     * superclass chain, so private superclass methods are found too. Parameter types must match
     * exactly.
     */
    private static Method method(Class<?> type, String name, Class<?>... args) throws NoSuchMethodException { try { Method method = type.getMethod(name, args); method.setAccessible(true); return method; } catch (NoSuchMethodException e) { for (Class<?> c = type; c != null; c = c.getSuperclass()) try { Method method = c.getDeclaredMethod(name, args); method.setAccessible(true); return method; } catch (NoSuchMethodException ignored) {} throw new NoSuchMethodException(type.getName() + "." + name); } }
    /**
     * Matches the first declared method of that exact class by name alone, ignoring parameters and
     * superclasses.
     */
    private static Method named(Class<?> type, String name) throws NoSuchMethodException { for (Method method : type.getDeclaredMethods()) if (method.getName().equals(name)) { method.setAccessible(true); return method; } throw new NoSuchMethodException(type.getName() + "." + name); }
    /**
     * Only fields declared on the given class are found, not inherited ones.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException { Field field = type.getDeclaredField(name); field.setAccessible(true); return field; }
}
