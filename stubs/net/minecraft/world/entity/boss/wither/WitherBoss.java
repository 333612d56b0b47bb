// Stand-in for Minecraft's WitherBoss (not the game's code): the wither with its boss bar, whose progress follows
// its health. Implements the project's WitherBossEventAccessor itself, in place of the mixin weaving.
package net.minecraft.world.entity.boss.wither;

import io.github.lorbera.xaerobinding.mixin.WitherBossEventAccessor;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WitherBoss extends LivingEntity implements WitherBossEventAccessor {
    private final ServerBossEvent bossEvent;

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
        this.bossEvent = new ServerBossEvent(getName(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        setMaxHealth(300.0F);
    }

    @Override
    public void setHealth(float health) {
        super.setHealth(health);
        if (bossEvent != null) bossEvent.setProgress(getHealth() / getMaxHealth());
    }

    @Override
    public ServerBossEvent lorbera$bossEvent() {
        return bossEvent;
    }
}
