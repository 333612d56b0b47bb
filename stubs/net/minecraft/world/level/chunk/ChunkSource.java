// Stand-in for Minecraft's ChunkSource (not the game's code): answers which chunks of a level are loaded.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ChunkSource {
    protected final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** The chunk when it is loaded, else null; this stand-in never loads or generates on request. */
    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
        return level.hasChunk(x, z) ? new LevelChunk(level, x, z) : null;
    }
}
