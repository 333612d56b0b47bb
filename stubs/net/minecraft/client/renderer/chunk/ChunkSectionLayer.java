// Stand-in for Minecraft's ChunkSectionLayer (not the game's code): the layer a tessellated face goes to.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID,
    TRANSLUCENT
}
