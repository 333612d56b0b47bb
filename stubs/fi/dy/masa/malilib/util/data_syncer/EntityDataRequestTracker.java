// Stand-in for MaLiLib's EntityDataRequestTracker (not the library's code): entity ids waiting for a data request.
package fi.dy.masa.malilib.util.data_syncer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EntityDataRequestTracker {
    private final Set<Integer> pending = new LinkedHashSet<>();

    public boolean hasScheduledEntity(int entityId) {
        return this.pending.contains(entityId);
    }

    public void schedulePendingEntity(int entityId) {
        this.pending.add(entityId);
    }

    /** Hands the scheduled ids to the syncer that sends the requests, oldest first, and forgets them. */
    public List<Integer> takePendingEntities() {
        List<Integer> taken = new ArrayList<>(this.pending);
        this.pending.clear();
        return taken;
    }
}
