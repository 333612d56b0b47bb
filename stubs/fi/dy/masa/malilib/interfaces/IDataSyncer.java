// Stand-in for MaLiLib's IDataSyncer (not the library's code): a mod's entity/block-entity data syncing from a server.
package fi.dy.masa.malilib.interfaces;

import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data_syncer.EntityDataCache;
import fi.dy.masa.malilib.util.data_syncer.EntityDataPairEntry;
import fi.dy.masa.malilib.util.data_syncer.EntityDataRequestTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface IDataSyncer {
    boolean isEnabled();

    EntityDataCache getCache();

    EntityDataRequestTracker getRequestTracker();

    /** Stores data that arrived for an entity together with the client's entity of that id and the arrival time. */
    default Entity handleEntityData(int entityId, CompoundData data) {
        Minecraft client = Minecraft.getInstance();
        Entity entity = client == null || client.level == null ? null : client.level.getEntity(entityId);
        this.getCache().putEntityPair(entityId, new EntityDataPairEntry(entity, data, System.currentTimeMillis()));
        return entity;
    }

    /** Block entity data is not cached by this stand-in; an implementing syncer may keep it. */
    default BlockEntity handleBlockEntityData(BlockPos pos, CompoundData data) {
        return null;
    }
}
