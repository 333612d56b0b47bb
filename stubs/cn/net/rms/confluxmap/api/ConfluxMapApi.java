// Stand-in for Conflux Map's API (not the mod's code): the running map, also its screens' config and services.
package cn.net.rms.confluxmap.api;

import cn.net.rms.confluxmap.core.store.ColumnStore;
import cn.net.rms.confluxmap.mc.teleport.ClientGroundTeleportService;

import java.util.*;

import net.minecraft.client.Minecraft;

public final class ConfluxMapApi {
    private static ConfluxMapApi instance;
    private final ConfluxMapEvents events = new ConfluxMapEvents();
    private final ActionApi actions = new ActionApi(this);
    public final ColumnStore columns = new ColumnStore();
    public final ClientGroundTeleportService groundTeleport = new ClientGroundTeleportService(events);
    public final List<Waypoint> personal = new ArrayList<>(), shared = new ArrayList<>();
    public boolean localWaypointsVisible = true, crossWorldWaypointsVisible, sharedEnabled = true, localWritable = true;
    /** Host: the shared waypoints the player may update; the others are read-only. */
    public final Set<UUID> updatableShared = new HashSet<>();
    public String teleportCommand = "tp @s %s %s %s";

    public record Waypoint(UUID id, String name, String group, String dimension, double x, double y, double z) {}
    public record Session(String dimension, String world) {}
    public record Position(double x, double y, double z) {}

    /** Host: the map starts. */
    public static ConfluxMapApi start() { return instance = new ConfluxMapApi(); }
    public static Optional<ConfluxMapApi> instance() { return Optional.ofNullable(instance); }
    public ConfluxMapEvents events() { return events; }
    public ActionApi actions() { return actions; }

    public ConfluxMapApi current() { return this; }
    public boolean persistenceWritable() { return localWritable; }
    public boolean canUpdate(Waypoint waypoint) { return updatableShared.contains(waypoint.id()); }
    public String updateDisabledReasonKey(Waypoint waypoint) { return canUpdate(waypoint) ? null : "confluxmap.screen.waypoints.shared_read_only"; }
    public Session session() { return new Session(Minecraft.getInstance().level.dimension().identifier().toString(), "local"); }
    public Optional<Position> player() { return Optional.ofNullable(Minecraft.getInstance().player).map(p -> new Position(p.getX(), p.getY(), p.getZ())); }
}
