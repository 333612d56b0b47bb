/*
 * Looks up, on the server, the health of the boss whose bar has a given id, for a given player. It
 * first scans every entity in the player's level for a wither whose boss event has that id and
 * includes the player. If none matches, it checks the level's dragon fight in the same way, then
 * finds the dragon whose UUID matches the one the fight stores. When nothing matches, it returns
 * zero current and zero maximum health.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.mixin.DragonFightBossEventAccessor;
import io.github.lorbera.xaerobinding.mixin.WitherBossEventAccessor;

import java.util.UUID;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

public final class BossServerHealth {
    private BossServerHealth() {
    }

    public static LorbeRaSupportPayloads.HealthResult find(ServerPlayer player, UUID bossId) {
        // Entity lists are read only on the server thread, and calls from any other thread fail
        // straight away.
        if (!player.level().getServer().isSameThread()) {
            throw new IllegalStateException("Boss health requires server thread");
        }
        for (Entity entity : player.level().getAllEntities()) {
            if (entity instanceof WitherBoss wither) {
                ServerBossEvent event = ((WitherBossEventAccessor) wither).lorbera$bossEvent();
                // The player check limits answers to bars that this player is actually shown.
                if (event.getId().equals(bossId) && event.getPlayers().contains(player)) {
                    return new LorbeRaSupportPayloads.HealthResult(
                            bossId, wither.getHealth(), wither.getMaxHealth());
                }
            }
        }

        EnderDragonFight fight = player.level().getDragonFight();
        if (fight != null) {
            DragonFightBossEventAccessor access = (DragonFightBossEventAccessor) fight;
            if (access.lorbera$bossEvent().getId().equals(bossId)
                    && access.lorbera$bossEvent().getPlayers().contains(player)) {
                // A fight whose dragon is not among the level's dragons falls through to the zero
                // result.
                for (EnderDragon dragon : player.level().getDragons()) {
                    if (dragon.getUUID().equals(access.lorbera$dragonUUID())) {
                        return new LorbeRaSupportPayloads.HealthResult(
                                bossId, dragon.getHealth(), dragon.getMaxHealth());
                    }
                }
            }
        }
        return new LorbeRaSupportPayloads.HealthResult(bossId, 0.0F, 0.0F);
    }
}
