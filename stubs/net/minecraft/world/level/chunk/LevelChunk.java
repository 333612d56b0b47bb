// Stand-in for Minecraft's LevelChunk (not the game's code): a loaded 16x16 column of a level; blocks stay in the Level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class LevelChunk {
    public LevelChunk(Level level, int x, int z) {
    }
}
