// Stand-in for Conflux Map's API events (not the mod's code): the events the map fires and their payloads.
package cn.net.rms.confluxmap.api;

import java.util.OptionalInt;

public final class ConfluxMapEvents {
    private final Event<TeleportLandingResolve> landing = new Event<>();
    private final Event<WaypointListOpening> opening = new Event<>();
    private final Event<LocationActionEvent> action = new Event<>();

    public Event<TeleportLandingResolve> teleportLandingResolve() { return landing; }
    public Event<WaypointListOpening> waypointListOpening() { return opening; }
    public Event<LocationActionEvent> locationActionPerformed() { return action; }

    public enum WaypointListTab { LOCAL, PUBLIC }
    public enum LocationAction { TELEPORT, COPY_COORDINATES }
    public record LocationActionEvent(LocationAction action) {}

    public static final class TeleportLandingResolve {
        public OptionalInt landingY = OptionalInt.empty();

        public void setLandingY(int y) {
            if (y < -64 || y > 320) throw new IllegalArgumentException("Outside the world: " + y);
            landingY = OptionalInt.of(y);
        }
    }

    public static final class WaypointListOpening {
        final boolean fromHotkey, sharedEnabled;
        boolean allDimensions;
        WaypointListTab tab = WaypointListTab.LOCAL;

        WaypointListOpening(boolean fromHotkey, boolean sharedEnabled) { this.fromHotkey = fromHotkey; this.sharedEnabled = sharedEnabled; }

        public boolean openedFromHotkey() { return fromHotkey; }
        public boolean sharedWaypointsEnabled() { return sharedEnabled; }
        public void requestAllDimensions() { allDimensions = true; }
        public void requestTab(WaypointListTab tab) { this.tab = tab; }
    }
}
