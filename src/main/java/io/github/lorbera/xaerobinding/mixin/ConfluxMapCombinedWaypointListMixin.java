/*
 * Merges two waypoint sources into one Conflux Map waypoint list screen and, in compact mode,
 * draws its own scrollable grid with a hover popup of per-waypoint actions. At the start of each
 * native rebuild the screen is switched to its local tab. The buildRows result is then replaced
 * with the bridge's combined rows, and the native sort is redirected so rows group by source. At
 * the end of rebuild the settings are cached, the grid is laid out, native controls are hidden and
 * replacement buttons are added. Tick, render, click and scroll hooks read that cached state. Any
 * reflective or linkage failure sets a flag that turns every hook off.
 */
package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.config.ConfluxMapWaypointOrder;
import io.github.lorbera.xaerobinding.feature.ConfluxWaypointScreenBridge;
import io.github.lorbera.xaerobinding.feature.WaypointGridLayout;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Optional integration with Conflux Map; the target class may be absent.
@Pseudo
@Mixin(targets = "cn.net.rms.confluxmap.mc.ui.screen.WaypointListScreen", remap = false)
public abstract class ConfluxMapCombinedWaypointListMixin extends Screen {
    /**
     * Created lazily by the first enabled rebuild or refresh and then kept for the life of the
     * screen.
     */
    @Unique private ConfluxWaypointScreenBridge lorbera$bridge;
    /**
     * Row snapshot from the last rebuild; cell indices from lorbera$layout index into this list,
     * so the two are always replaced together.
     */
    @Unique private List<ConfluxWaypointScreenBridge.Row> lorbera$rows = List.of();
    @Unique private WaypointGridLayout lorbera$layout;
    /**
     * Tab that was selected before the switch to the local tab; non-null means the switch happened
     * and must be undone once the feature is disabled.
     */
    @Unique private Object lorbera$previousTab;
    /**
     * Enabled state at the last TAIL rebuild; tick compares it with the live state to detect
     * toggles.
     */
    @Unique private boolean lorbera$active;
    /**
     * Set by lorbera$contractFailure and never cleared, so lorbera$enabled stays false for the
     * rest of this screen's life.
     */
    @Unique private boolean lorbera$failed;
    /**
     * These four fields cache the config at the last rebuild; tick refreshes when any of them
     * differs from the live value.
     */
    @Unique private boolean lorbera$compact;
    @Unique private boolean lorbera$dimension;
    @Unique private boolean lorbera$distance;
    @Unique private ConfluxMapWaypointOrder lorbera$order;
    /**
     * Scroll offset that is passed into WaypointGridLayout and read back after clamping; a wheel
     * notch changes it by one.
     */
    @Unique private int lorbera$scroll;
    /**
     * Token from the bridge at the last rebuild; when it changes, tick triggers a refresh.
     */
    @Unique private int lorbera$settingsToken;
    /**
     * Last search text; when it changes, the scroll offset is reset so the filtered list starts at
     * the top.
     */
    @Unique private String lorbera$query = "";
    @Unique private boolean lorbera$warned;
    /**
     * Row whose popup is open, matched by sameIdentity rather than by reference.
     */
    @Unique private ConfluxWaypointScreenBridge.Row lorbera$hover;
    /**
     * Carries the hovered row across a rebuild so its popup can be reopened on the new row list.
     */
    @Unique private ConfluxWaypointScreenBridge.Row lorbera$restoreHover;
    /**
     * Cell the popup was opened from; while the cursor is over it or the popup, the popup stays
     * open.
     */
    @Unique private WaypointGridLayout.Cell lorbera$anchor;
    /**
     * Popup bounds stored as a Cell with index -1, because they do not belong to any row.
     */
    @Unique private WaypointGridLayout.Cell lorbera$panel;
    @Unique private List<AbstractWidget> lorbera$actions = List.of();

    /**
     * Exists only to satisfy Screen's constructor; Mixin merges the members into the target class
     * and never runs this constructor.
     */
    protected ConfluxMapCombinedWaypointListMixin(Component title) { super(title); }
    /**
     * The failure flag overrides both config switches, and every hook checks this, so config
     * toggles take effect at the latest on the next tick.
     */
    @Unique
    private boolean lorbera$enabled() {
        return !this.lorbera$failed && Configs.CONFLUX_MAP_EXTENSIONS.getBooleanValue()
                && Configs.CONFLUX_MAP_SHOW_BOTH_WAYPOINTS.getBooleanValue();
    }

    @Unique
    private boolean lorbera$serverFirst() {
        return Configs.CONFLUX_MAP_WAYPOINT_ORDER.getOptionListValue() == ConfluxMapWaypointOrder.SERVER_FIRST;
    }

    /**
     * Runs before the native rebuild. Saves the hovered row for restoration and drops the popup
     * state, because the rebuild replaces the screen's widgets.
     */
    @Inject(method = "rebuild", at = @At("HEAD"), require = 1, remap = false)
    private void lorbera$prepareContract(CallbackInfo callback) {
        this.lorbera$restoreHover = this.lorbera$hover;
        this.lorbera$actions = List.of();
        this.lorbera$hover = null;
        this.lorbera$panel = null;
        try {
            if (this.lorbera$enabled()) {
                if (this.lorbera$bridge == null) {
                    this.lorbera$bridge = new ConfluxWaypointScreenBridge(this);
                }
                // Captured only once; otherwise a later rebuild would record the local tab set
                // below as the user's original tab.
                if (this.lorbera$previousTab == null) {
                    this.lorbera$previousTab = this.lorbera$bridge.tab();
                }
                this.lorbera$bridge.useLocalTab();
            } else if (this.lorbera$previousTab != null) {
                this.lorbera$bridge.tab(this.lorbera$previousTab);
                this.lorbera$previousTab = null;
            }
        } catch (ReflectiveOperationException | LinkageError exception) {
            lorbera$contractFailure(exception);
        }
    }

    /**
     * Replaces the native row list with the combined one. It is skipped while the bridge reports
     * it is collecting, so calls made during collection get the unmodified native result.
     */
    @Inject(method = "buildRows", at = @At("RETURN"), cancellable = true, require = 1, remap = false)
    private void lorbera$combineNativeRows(CallbackInfoReturnable<List<Object>> callback) {
        if (!this.lorbera$enabled() || this.lorbera$bridge == null
                || this.lorbera$bridge.collecting()) return;
        try {
            callback.setReturnValue(this.lorbera$bridge.combinedNativeRows(this.lorbera$serverFirst()));
        } catch (ReflectiveOperationException | LinkageError exception) {
            lorbera$contractFailure(exception);
        }
    }

    /**
     * Redirects the List.sort call inside rebuild. When enabled, rows are ordered first by the
     * bridge's source rank and then by the native comparator. For example, ranks 0,1,0 give both
     * rank-0 rows first, in native order, followed by the rank-1 row.
     */
    @Redirect(method = "rebuild", at = @At(value = "INVOKE", target = "Ljava/util/List;sort(Ljava/util/Comparator;)V"), require = 1, remap = false)
    private void lorbera$sortSources(List<Object> rows, Comparator<Object> nativeSort) {
        if (!this.lorbera$enabled() || this.lorbera$bridge == null) {
            rows.sort(nativeSort);
            return;
        }
        rows.sort(Comparator.comparingInt(row -> this.lorbera$bridge.sourceRank(
                row, this.lorbera$serverFirst())).thenComparing(nativeSort));
    }

    /**
     * Runs after the native rebuild has created its widgets, so the hiding loop below can see
     * them.
     */
    @Inject(method = "rebuild", at = @At("TAIL"), require = 1, remap = false)
    private void lorbera$rebuildCombined(CallbackInfo callback) {
        this.lorbera$active = this.lorbera$enabled();
        if (!this.lorbera$active) {
            this.lorbera$rows = List.of();
            this.lorbera$layout = null;
            return;
        }
        try {
            this.lorbera$compact = Configs.CONFLUX_MAP_WAYPOINT_COMPACT.getBooleanValue();
            this.lorbera$dimension = Configs.CONFLUX_MAP_WAYPOINT_DIMENSION.getBooleanValue();
            this.lorbera$distance = Configs.CONFLUX_MAP_WAYPOINT_DISTANCE.getBooleanValue();
            this.lorbera$order = (ConfluxMapWaypointOrder) Configs.CONFLUX_MAP_WAYPOINT_ORDER.getOptionListValue();
            String query = this.lorbera$bridge.query();
            // Compares against the previous query before overwriting it; a new search resets
            // scrolling.
            if (!query.equals(this.lorbera$query)) this.lorbera$scroll = 0;
            this.lorbera$query = query;
            this.lorbera$rows = this.lorbera$bridge.rows(this.lorbera$serverFirst());
            this.lorbera$settingsToken = this.lorbera$bridge.settingsToken();
            this.lorbera$relayout();
            // This loop must run before the replacement buttons are added. Those buttons also sit
            // at y 28 and would otherwise be hidden as well.
            int nativePanelTop = this.lorbera$bridge.listTop();
            for (GuiEventListener child : this.children()) {
                // Hides the native control row at y 28. In compact mode it also hides native
                // widgets inside the list area, from listTop down to 34 pixels above the bottom.
                if (child instanceof AbstractWidget widget
                        && (widget.getY() == 28
                        || (this.lorbera$compact && widget.getY() >= nativePanelTop
                        && widget.getY() < this.height - 34))) {
                    widget.visible = false;
                    widget.active = false;
                }
            }
            // Example at width 500: compact gives 440 wide, four 110 slots and left 30; normal
            // gives 284 wide, two 142 slots and left 108. Each button is its slot minus 4, leaving
            // a gap.
            int controlWidth = Math.min(this.lorbera$compact ? 440 : 284, Math.max(1, this.width - 32));
            int buttonWidth = controlWidth / (this.lorbera$compact ? 4 : 2);
            int controlLeft = (this.width - controlWidth) / 2;
            // Each button writes the config, saves it and refreshes; the TAIL hook then re-reads
            // the new values into the cached fields.
            this.addRenderableWidget(this.lorbera$bridge.button(Component.literal(this.lorbera$order.getDisplayName()), button -> {
                Configs.CONFLUX_MAP_WAYPOINT_ORDER.setOptionListValue(this.lorbera$order.cycle(true));
                this.lorbera$scroll = 0;
                new Configs().save();
                this.lorbera$refresh();
            }, controlLeft, 28, buttonWidth - 4));
            this.addRenderableWidget(this.lorbera$bridge.button(
                    Component.translatable(this.lorbera$compact ? "lorbera.conflux_map.compact_on"
                            : "lorbera.conflux_map.compact_off"), button -> {
                Configs.CONFLUX_MAP_WAYPOINT_COMPACT.toggleBooleanValue();
                this.lorbera$scroll = 0;
                new Configs().save();
                this.lorbera$refresh();
            }, controlLeft + buttonWidth, 28, buttonWidth - 4));
            if (this.lorbera$compact) {
                this.addRenderableWidget(this.lorbera$bridge.button(
                        this.lorbera$checkLabel("dimension", this.lorbera$dimension), button -> {
                    Configs.CONFLUX_MAP_WAYPOINT_DIMENSION.toggleBooleanValue();
                    new Configs().save();
                    this.lorbera$refresh();
                }, controlLeft + buttonWidth * 2, 28, buttonWidth - 4));
                this.addRenderableWidget(this.lorbera$bridge.button(
                        this.lorbera$checkLabel("distance", this.lorbera$distance), button -> {
                    Configs.CONFLUX_MAP_WAYPOINT_DISTANCE.toggleBooleanValue();
                    new Configs().save();
                    this.lorbera$refresh();
                }, controlLeft + buttonWidth * 3, 28, buttonWidth - 4));
                // Reopens the popup only if the restored row is still among the laid-out cells; a
                // row that is filtered out or not in any cell loses its popup.
                if (this.lorbera$restoreHover != null) {
                    for (WaypointGridLayout.Cell cell : this.lorbera$layout.cells()) {
                        if (this.lorbera$rows.get(cell.index()).sameIdentity(this.lorbera$restoreHover)) {
                            this.lorbera$openPanel(cell);
                            break;
                        }
                    }
                }
            }
            // Cleared on every successful pass so a stale row cannot reopen a popup on a later
            // rebuild.
            this.lorbera$restoreHover = null;
        } catch (ReflectiveOperationException | LinkageError exception) {
            lorbera$contractFailure(exception);
        }
    }

    /**
     * The check mark is passed as a translation argument, so each language places it in its own
     * string.
     */
    @Unique
    private Component lorbera$checkLabel(String key, boolean selected) {
        String mark = selected ? "[✓]" : "[ ]";
        return Component.translatable("lorbera.conflux_map.show_" + key, mark);
    }

    /**
     * Example at width 1000: left is max(16, 60) = 60, and grid width is 1000 - 120 - 8 = 872. The
     * 8 pixels are reserved for the scrollbar, drawn 3 to 7 pixels right of the grid. Cells are
     * two text lines tall only in compact mode with a detail line shown.
     */
    @Unique
    private void lorbera$relayout() throws ReflectiveOperationException {
        int sideMargin = 16;
        int maxGridWidth = 880;
        int left = Math.max(sideMargin, (this.width - maxGridWidth) / 2);
        int top = this.lorbera$bridge.listTop();
        this.lorbera$layout = WaypointGridLayout.create(this.lorbera$rows.size(),
                left, top, this.width - left * 2 - 8,
                this.height - 34 - top, this.lorbera$compact,
                this.font.lineHeight * (this.lorbera$compact && (this.lorbera$dimension
                        || this.lorbera$distance) ? 2 : 1), this.lorbera$scroll);
        // The layout clamps the requested scroll, so the stored offset never exceeds maxScroll.
        this.lorbera$scroll = this.lorbera$layout.scroll();
    }

    /**
     * Short-circuiting means settingsToken is queried only while active, that is, only once the
     * bridge exists.
     */
    @Inject(method = { "tick", "method_25393" }, at = @At("TAIL"), require = 1, remap = false)
    private void lorbera$settingsChanged(CallbackInfo callback) {
        try {
            if (this.lorbera$active != this.lorbera$enabled()
                    || (this.lorbera$active && (
                    this.lorbera$compact != Configs.CONFLUX_MAP_WAYPOINT_COMPACT.getBooleanValue()
                    || this.lorbera$dimension != Configs.CONFLUX_MAP_WAYPOINT_DIMENSION.getBooleanValue()
                    || this.lorbera$distance != Configs.CONFLUX_MAP_WAYPOINT_DISTANCE.getBooleanValue()
                    || this.lorbera$order != Configs.CONFLUX_MAP_WAYPOINT_ORDER.getOptionListValue()
                    || this.lorbera$settingsToken != this.lorbera$bridge.settingsToken()))) {
                this.lorbera$refresh();
            }
        } catch (ReflectiveOperationException exception) {
            lorbera$contractFailure(exception);
        }
    }

    /**
     * A missing bridge with the feature disabled means nothing was ever switched, so there is
     * nothing to rebuild.
     */
    @Unique
    private void lorbera$refresh() {
        try {
            if (this.lorbera$bridge == null) {
                if (!this.lorbera$enabled()) return;
                this.lorbera$bridge = new ConfluxWaypointScreenBridge(this);
            }
            this.lorbera$bridge.rebuild();
        } catch (ReflectiveOperationException | LinkageError exception) {
            lorbera$contractFailure(exception);
        }
    }

    /**
     * Replaces native content drawing in compact mode. The callback is cancelled only after
     * everything has drawn, so on a failure the native rendering still runs in the same frame.
     */
    @Inject(method = "renderContents", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void lorbera$renderCompact(@Coerce Object graphics, int mouseX, int mouseY, float deltaTicks,
                                        CallbackInfo callback) {
        if (!this.lorbera$active || !this.lorbera$enabled() || !this.lorbera$compact
                || this.lorbera$layout == null) return;
        try {
            this.lorbera$bridge.background(graphics, mouseX, mouseY, deltaTicks);
            String title = this.getTitle().getString();
            this.lorbera$bridge.text(graphics, title, (this.width - this.font.width(title)) / 2.0F, 10.0F, 0xFFFFFFFF);
            // Hover is updated before the cells are drawn, so the highlight matches this frame's
            // cursor.
            this.lorbera$updateHover(mouseX, mouseY);
            for (WaypointGridLayout.Cell cell : this.lorbera$layout.cells()) {
                ConfluxWaypointScreenBridge.Row row = this.lorbera$rows.get(cell.index());
                boolean hovered = this.lorbera$hover != null && this.lorbera$hover.sameIdentity(row);
                this.lorbera$bridge.fill(graphics, cell.x(), cell.y() + 1, cell.x() + cell.width(),
                        cell.y() + cell.height() - 1, hovered ? 0x55333333 : 0x33202020);
                this.lorbera$bridge.marker(graphics, row, cell.x() + 11.0F, cell.y() + 11.0F, hovered);
                // The 28 pixels are the 23-pixel text offset after the marker plus 5 pixels of
                // right padding; the result is clamped to 0 for very narrow cells.
                int textWidth = Math.max(0, cell.width() - 28);
                this.lorbera$bridge.text(graphics, this.font.plainSubstrByWidth(row.name(), textWidth),
                        cell.x() + 23.0F, cell.y() + 5.0F, 0xFFFFFFFF);
                if (this.lorbera$dimension || this.lorbera$distance) {
                    // The separator appears only when both parts are shown; with one part the
                    // detail is just that text.
                    String detail = (this.lorbera$dimension ? this.lorbera$bridge.dimensionText(row) : "")
                            + (this.lorbera$dimension && this.lorbera$distance ? " · " : "")
                            + (this.lorbera$distance ? this.lorbera$bridge.distanceText(row) : "");
                    this.lorbera$bridge.text(graphics, this.font.plainSubstrByWidth(detail, textWidth),
                            cell.x() + 23.0F, cell.y() + 16.0F, 0xFFAAAAAA);
                }
            }
            if (this.lorbera$rows.isEmpty()) {
                this.lorbera$bridge.text(graphics,
                        Component.translatable("lorbera.conflux_map.dual_waypoints.empty").getString(),
                        this.lorbera$layout.left() + 6.0F, this.lorbera$layout.top() + 6.0F, 0xFFAAAAAA);
            }
            // Example: areaHeight 200, visibleRows 5 and maxScroll 15 give total 20 and a thumb of
            // 200*5/20 = 50. At scroll 15 the thumb top is top + 150*15/15, ending exactly at the
            // bottom. The guard makes the division by maxScroll safe.
            if (this.lorbera$layout.maxScroll() > 0
                    && this.lorbera$layout.height() > 0) {
                int barX = this.lorbera$layout.left() + this.lorbera$layout.width() + 3;
                int areaHeight = this.lorbera$layout.height();
                int total = this.lorbera$layout.maxScroll() + this.lorbera$layout.visibleRows();
                int thumbHeight = Math.min(areaHeight, Math.max(8,
                        areaHeight * this.lorbera$layout.visibleRows() / Math.max(1, total)));
                int thumbY = this.lorbera$layout.top() + (areaHeight - thumbHeight)
                        * this.lorbera$scroll / this.lorbera$layout.maxScroll();
                this.lorbera$bridge.fill(graphics, barX, this.lorbera$layout.top(), barX + 4,
                        this.lorbera$layout.top() + areaHeight, 0x33202020);
                this.lorbera$bridge.fill(graphics, barX, thumbY, barX + 4, thumbY + thumbHeight, 0xFFAAAAAA);
            }
            callback.cancel();
        } catch (ReflectiveOperationException | LinkageError exception) {
            lorbera$contractFailure(exception);
        }
    }

    /**
     * Drawn after the widgets so the popup covers native widgets beneath it, and its own action
     * widgets are drawn on top of it.
     */
    @Inject(method = "renderAfterWidgets", at = @At("HEAD"), require = 1, remap = false)
    private void lorbera$popupAboveWidgets(
            @Coerce Object graphics, int mouseX, int mouseY, float deltaTicks, CallbackInfo callback) {
        if (!this.lorbera$active || !this.lorbera$enabled() || !this.lorbera$compact
                || this.lorbera$panel == null) return;
        try {
            this.lorbera$renderPanel(graphics);
            this.lorbera$bridge.renderActions(graphics, this.lorbera$actions, mouseX, mouseY, deltaTicks);
        } catch (ReflectiveOperationException | LinkageError exception) {
            lorbera$contractFailure(exception);
        }
    }

    /**
     * Action widgets are removed through the bridge before the list reference is dropped.
     */
    @Unique
    private void lorbera$closePanel() throws ReflectiveOperationException {
        this.lorbera$bridge.removeActions(this.lorbera$actions);
        this.lorbera$actions = List.of();
        this.lorbera$hover = null;
        this.lorbera$panel = null;
        this.lorbera$anchor = null;
    }

    /**
     * An open dropdown always closes the popup. Otherwise the popup survives while the cursor is
     * over it or its anchor, so moving from the cell into the popup does not close it. No popup
     * opens on screens narrower than 64 pixels.
     */
    @Unique
    private void lorbera$updateHover(int mouseX, int mouseY) throws ReflectiveOperationException {
        if (this.lorbera$bridge.dropdownOpen()) {
            this.lorbera$closePanel();
            return;
        }
        if (this.lorbera$panel != null && (this.lorbera$panel.contains(mouseX, mouseY)
                || this.lorbera$anchor.contains(mouseX, mouseY))) return;
        WaypointGridLayout.Cell cell = this.lorbera$layout.at(mouseX, mouseY);
        this.lorbera$closePanel();
        if (cell == null || this.width < 64) return;
        this.lorbera$openPanel(cell);
    }

    /**
     * Buttons are first placed with y relative to the popup, starting below four text lines, then
     * shifted by the final top. Example with lineHeight 9: rows start at 48, two button rows end
     * at y 72 and height becomes 98.
     */
    @Unique
    private void lorbera$openPanel(WaypointGridLayout.Cell anchor) throws ReflectiveOperationException {
        this.lorbera$anchor = anchor;
        this.lorbera$hover = this.lorbera$rows.get(anchor.index());
        this.lorbera$actions = this.lorbera$bridge.actionWidgets(this.lorbera$hover);
        // Example at width 300: width is min(360, 268) = 268 and left is max(16, min(x, 16)) = 16,
        // so the popup stays 16 pixels from each edge.
        int width = Math.min(360, Math.max(1, this.width - 32));
        int left = Math.max(16, Math.min(anchor.x(), this.width - 16 - width));
        int y = this.font.lineHeight * 4 + 12;
        int x = left + 6;
        for (AbstractWidget button : this.lorbera$actions) {
            int buttonWidth = Math.min(button.getWidth(), Math.max(1, width - 12));
            // The first button in a row never wraps, so a button wider than the popup cannot
            // produce an empty row.
            if (x > left + 6 && x + buttonWidth > left + width - 6) {
                x = left + 6;
                y += 24;
            }
            button.setWidth(buttonWidth);
            button.setX(x);
            button.setY(y);
            x += buttonWidth + 4;
        }
        int height = y + 26;
        int top = anchor.y() + anchor.height();
        // The popup opens below the anchor, flips above it if it would cross the bottom bar, and
        // is finally clamped to the screen.
        if (top + height > this.height - 34) top = anchor.y() - height;
        top = Math.max(0, Math.min(top, Math.max(0, this.height - height)));
        this.lorbera$panel = new WaypointGridLayout.Cell(-1, left, top, width, height);
        for (AbstractWidget button : this.lorbera$actions) button.setY(button.getY() + top);
    }

    /**
     * Fills the background, then draws a 1-pixel border on each of the four edges.
     */
    @Unique
    private void lorbera$renderPanel(Object graphics) throws ReflectiveOperationException {
        WaypointGridLayout.Cell panel = this.lorbera$panel;
        this.lorbera$bridge.fill(graphics, panel.x(), panel.y(), panel.x() + panel.width(),
                panel.y() + panel.height(), 0xF0181818);
        this.lorbera$bridge.fill(graphics, panel.x(), panel.y(), panel.x() + panel.width(),
                panel.y() + 1, 0xFF8A8A8A);
        this.lorbera$bridge.fill(graphics, panel.x(), panel.y() + panel.height() - 1,
                panel.x() + panel.width(), panel.y() + panel.height(), 0xFF8A8A8A);
        this.lorbera$bridge.fill(graphics, panel.x(), panel.y(), panel.x() + 1,
                panel.y() + panel.height(), 0xFF8A8A8A);
        this.lorbera$bridge.fill(graphics, panel.x() + panel.width() - 1, panel.y(),
                panel.x() + panel.width(), panel.y() + panel.height(), 0xFF8A8A8A);
        // Lines are name, secondary text, dimension and distance, and coordinates; only the first
        // line is white.
        String[] lines = {this.lorbera$hover.name(), this.lorbera$bridge.secondaryText(this.lorbera$hover),
                this.lorbera$bridge.dimensionText(this.lorbera$hover) + " · "
                        + this.lorbera$bridge.distanceText(this.lorbera$hover),
                this.lorbera$bridge.coordinates(this.lorbera$hover)};
        for (int i = 0; i < lines.length; i++) {
            this.lorbera$bridge.text(graphics,
                    this.font.plainSubstrByWidth(lines[i], panel.width() - 12),
                    panel.x() + 6.0F, panel.y() + 6.0F + i * this.font.lineHeight,
                    i == 0 ? 0xFFFFFFFF : 0xFFAAAAAA);
        }
    }

    /**
     * Handles clicks only in compact mode. When a dropdown is open the native screen handles the
     * click.
     */
    @Inject(method = { "mouseClicked", "method_25402" }, at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void lorbera$compactClick(MouseButtonEvent event, boolean doubleClick,
                                       CallbackInfoReturnable<Boolean> callback) {
        double mouseX = event.x();
        double mouseY = event.y();
        if (!this.lorbera$active || !this.lorbera$enabled() || !this.lorbera$compact
                || this.lorbera$layout == null) return;
        try {
            if (this.lorbera$bridge.dropdownOpen()) return;
            // Hover is recomputed at the click position, so the popup matches the click even if no
            // frame has rendered since the cursor moved.
            this.lorbera$updateHover((int) mouseX, (int) mouseY);
            if (this.lorbera$panel != null && this.lorbera$panel.contains(mouseX, mouseY)) {
                // Checks against a fresh row list; if the hovered waypoint is gone, the click only
                // closes the popup and is consumed.
                boolean current = this.lorbera$bridge.rows(this.lorbera$serverFirst()).stream()
                        .anyMatch(row -> row.sameIdentity(this.lorbera$hover));
                if (!current) {
                    this.lorbera$closePanel();
                    callback.setReturnValue(true);
                    return;
                }
                // The first action widget that accepts the click gets focus and dragging, like
                // Screen's own click handling.
                for (AbstractWidget button : this.lorbera$actions) {
                    if (button.mouseClicked(event, doubleClick)) {
                        this.setFocused(button);
                        this.setDragging(true);
                        break;
                    }
                }
                callback.setReturnValue(true);
            } else if (this.lorbera$layout.contains(mouseX, mouseY)) {
                callback.setReturnValue(true);
            }
        } catch (ReflectiveOperationException | LinkageError exception) {
            lorbera$contractFailure(exception);
        }
    }

    /**
     * Each event moves one step whatever its magnitude, and positive scrollY scrolls up. The popup
     * closes because cells shift, and relayout clamps the new offset.
     */
    @Inject(method = { "mouseScrolled", "method_25401" }, at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void lorbera$compactScroll(double mouseX, double mouseY, double scrollX, double scrollY,
                                        CallbackInfoReturnable<Boolean> callback) {
        if (!this.lorbera$active || !this.lorbera$enabled() || !this.lorbera$compact
                || this.lorbera$layout == null || scrollY == 0.0D) return;
        try {
            if (this.lorbera$bridge.dropdownOpen()
                    || !this.lorbera$layout.contains(mouseX, mouseY)) return;
            this.lorbera$closePanel();
            this.lorbera$scroll -= (int) Math.signum(scrollY);
            this.lorbera$relayout();
            callback.setReturnValue(true);
        } catch (ReflectiveOperationException exception) {
            lorbera$contractFailure(exception);
        }
    }

    /**
     * Setting the flag makes lorbera$enabled false, so the next tick sees active differ and
     * refreshes the screen. The warning is logged once per screen.
     */
    @Unique
    private void lorbera$contractFailure(Throwable exception) {
        this.lorbera$failed = true;
        if (!this.lorbera$warned) {
            this.lorbera$warned = true;
            XaeroWorldBinding.LOGGER.warn(
                    "Conflux Map waypoint UI contract changed; restoring its native list and actions",
                    exception);
        }
    }
}
