// Stand-in for MaLiLib's IDataSyncer (not the library's code): a mod's entity/block-entity data syncing from a server.
// Extends the mod's MiniHudPreviewSyncMixin in place of the weaving, so every syncer has its handler.
package fi.dy.masa.malilib.interfaces;

import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data_syncer.EntityDataCache;
import fi.dy.masa.malilib.util.data_syncer.EntityDataPairEntry;
import fi.dy.masa.malilib.util.data_syncer.EntityDataRequestTracker;

import io.github.lorbera.xaerobinding.mixin.MiniHudPreviewSyncMixin;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface IDataSyncer extends MiniHudPreviewSyncMixin {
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
