// Stand-in for Minecraft's EntityRenderDispatcher (not the game's code): decides which entities are drawn.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    /** Nothing is culled here, so every entity is drawn. */
    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        return true;
    }
}
