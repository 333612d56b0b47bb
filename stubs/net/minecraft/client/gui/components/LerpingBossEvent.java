// Stand-in for Minecraft's client-side boss bar (not the game's code): a bar whose target is the progress it was
// made with. Implements the mod's LerpingBossEventAccessor in place of the mixin.
package net.minecraft.client.gui.components;

import io.github.lorbera.xaerobinding.mixin.LerpingBossEventAccessor;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent implements LerpingBossEventAccessor {
    protected float targetPercent;

    public LerpingBossEvent(UUID id, Component name, float progress, BossBarColor color, BossBarOverlay overlay,
            boolean darkenScreen, boolean playBossMusic, boolean createWorldFog) {
        super(id, name, color, overlay);
        this.targetPercent = progress;
        super.setProgress(progress);
        setDarkenScreen(darkenScreen);
        setPlayBossMusic(playBossMusic);
        setCreateWorldFog(createWorldFog);
    }

    @Override
    public float lorbera$getTargetPercent() {
        return targetPercent;
    }
}
