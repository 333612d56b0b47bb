// Stand-in for Conflux Map's ground teleport (not the mod's code): picks the landing height, records teleports.
package cn.net.rms.confluxmap.mc.teleport;

import cn.net.rms.confluxmap.api.ConfluxMapEvents;
import cn.net.rms.confluxmap.core.store.ColumnStore.SurfaceLookup;

import java.util.*;

public final class ClientGroundTeleportService {
    public record Teleport(double x, double y, double z, String dimension, String world) {}

    public final List<Teleport> performed = new ArrayList<>();
    private final ConfluxMapEvents events;

    public ClientGroundTeleportService(ConfluxMapEvents events) { this.events = events; }

    /** On captured ground, else the estimate, else where the landing event says. */
    public boolean teleport(int x, int z, SurfaceLookup captured, SurfaceLookup estimate, String dimension, String world) {
        OptionalInt y = (captured.known() ? captured : estimate).surfaceY();
        if (y.isEmpty()) y = events.teleportLandingResolve().fire(new ConfluxMapEvents.TeleportLandingResolve()).landingY;
        y.ifPresent(landing -> teleportExact(x + 0.5, landing, z + 0.5, dimension, world));
        return y.isPresent();
    }

    public void teleportExact(double x, double y, double z, String dimension, String world) { performed.add(new Teleport(x, y, z, dimension, world)); }
}
