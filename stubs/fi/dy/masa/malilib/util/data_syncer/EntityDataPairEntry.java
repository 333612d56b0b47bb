// Stand-in for MaLiLib's EntityDataPairEntry (not the library's code): an entity, its synced data and when it arrived (ms).
package fi.dy.masa.malilib.util.data_syncer;

import fi.dy.masa.malilib.util.data.tag.CompoundData;

import net.minecraft.world.entity.Entity;

public record EntityDataPairEntry(Entity ent, CompoundData data, long time) {
}
