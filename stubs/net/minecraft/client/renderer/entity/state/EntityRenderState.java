// Stand-in for Minecraft's EntityRenderState (not the game's code): what a frame draws of an entity, filled
// from the entity before drawing.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public int lightCoords;
    public double distanceToCameraSq;
    /** The outline's ARGB color; 0 draws no outline. */
    public int outlineColor;
}
