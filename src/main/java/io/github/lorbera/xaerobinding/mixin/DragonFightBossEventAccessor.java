package io.github.lorbera.xaerobinding.mixin;

import java.util.UUID;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EnderDragonFight.class)
public interface DragonFightBossEventAccessor {
    @Accessor("dragonEvent")
    ServerBossEvent lorbera$bossEvent();

    @Accessor("dragonUUID")
    UUID lorbera$dragonUUID();
}
