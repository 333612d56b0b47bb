// Stand-in for Minecraft's ClientLevel (not the game's code): the client's copy of a dimension, plain state
// from Level plus the client's tick.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    /** One client tick (run by Minecraft.tick): the game time advances and every entity present ticks. */
    public void tick() {
        setGameTime(getGameTime() + 1);
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) entity.tick();
        }
    }
}
