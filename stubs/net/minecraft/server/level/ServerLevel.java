// Stand-in for Minecraft's ServerLevel (not the game's code): a level on the server, with its server and dragon fight.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final EnderDragonFight dragonFight;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dragonFight = dimension.equals(Level.END) ? new EnderDragonFight() : null;
    }

    /** Adds the entity as the stand-in Level does; in the End, the fight tracks the first dragon to join. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        boolean added = super.addFreshEntity(entity);
        if (added && dragonFight != null && entity instanceof EnderDragon dragon) dragonFight.dragonJoined(dragon);
        return added;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<EnderDragon> getDragons() {
        return getEntitiesOfClass(EnderDragon.class, null, dragon -> dragon.isAlive());
    }

    /** The End's dragon fight; null in other dimensions. */
    public EnderDragonFight getDragonFight() {
        return dragonFight;
    }
}
