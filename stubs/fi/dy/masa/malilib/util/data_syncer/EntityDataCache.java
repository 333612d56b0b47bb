// Stand-in for MaLiLib's synced entity data cache (not the library's code): the latest data per entity network id.
package fi.dy.masa.malilib.util.data_syncer;

import java.util.HashMap;
import java.util.Map;

public class EntityDataCache {
    private final Map<Integer, EntityDataPairEntry> entities = new HashMap<>();

    public EntityDataPairEntry getEntityPairFromCache(int entityId) {
        return this.entities.get(entityId);
    }

    public void putEntityPair(int entityId, EntityDataPairEntry entry) {
        this.entities.put(entityId, entry);
    }
}
