// Stand-in for MiniHUD's EntityDataManager (not MiniHUD's code): its entity data syncer, with the host's
// switches for whether it is on and whether a Servux server answered it.
package fi.dy.masa.minihud.data;

import fi.dy.masa.malilib.interfaces.IDataSyncer;
import fi.dy.masa.malilib.util.data_syncer.EntityDataCache;
import fi.dy.masa.malilib.util.data_syncer.EntityDataRequestTracker;

public class EntityDataManager implements IDataSyncer {
    private static final EntityDataManager INSTANCE = new EntityDataManager();
    private final EntityDataCache cache = new EntityDataCache();
    private final EntityDataRequestTracker requests = new EntityDataRequestTracker();
    private boolean enabled;
    private boolean servux;

    public static EntityDataManager getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public EntityDataCache getCache() {
        return cache;
    }

    @Override
    public EntityDataRequestTracker getRequestTracker() {
        return requests;
    }

    public boolean hasServuxServer() {
        return servux;
    }

    /** Host: MiniHUD's entity data option and whether a Servux server answered. */
    public void setState(boolean enabled, boolean servux) {
        this.enabled = enabled;
        this.servux = servux;
    }
}
