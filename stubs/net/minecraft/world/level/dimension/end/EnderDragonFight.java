// Stand-in for Minecraft's EnderDragonFight (not the game's code): the End's dragon fight: its boss bar and the
// UUID of the dragon it tracks. Implements the project's DragonFightBossEventAccessor itself, in place of the mixin.
package net.minecraft.world.level.dimension.end;

import io.github.lorbera.xaerobinding.mixin.DragonFightBossEventAccessor;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonFight implements DragonFightBossEventAccessor {
    private final ServerBossEvent dragonEvent = new ServerBossEvent(Component.translatable("entity.minecraft.ender_dragon"),
            BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.PROGRESS);
    private UUID dragonUUID;

    /** Called by the End's ServerLevel as a dragon joins; the fight keeps tracking the first one. */
    public void dragonJoined(EnderDragon dragon) {
        if (dragonUUID == null) dragonUUID = dragon.getUUID();
    }

    @Override
    public ServerBossEvent lorbera$bossEvent() {
        return dragonEvent;
    }

    @Override
    public UUID lorbera$dragonUUID() {
        return dragonUUID;
    }
}
