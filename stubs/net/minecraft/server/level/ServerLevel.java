// Stand-in for Minecraft's ServerLevel (not the game's code): a level on the server, with its server and dragon fight.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<EnderDragon> getDragons() {
        return getEntitiesOfClass(EnderDragon.class, null, dragon -> dragon.isAlive());
    }

    public EnderDragonFight getDragonFight() {
        // The stand-in world holds no End dragon fight.
        return null;
    }
}
