/*
 * Each client tick, when the option is on, attacks the living entity under the crosshair once the
 * attack charge is full. It needs the attack key held, no screen open, a level loaded, and the
 * player neither spectating nor using an item. After the attack the charge timer is reset, so the
 * next attack waits for a full recharge.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.interfaces.IClientTickHandler;

import io.github.lorbera.xaerobinding.compat.MinecraftClientCompat;
import io.github.lorbera.xaerobinding.config.Configs;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Retries the vanilla main-hand attack input while its charge cooldown is ready.
 */
public final class CooldownAutoAttack implements IClientTickHandler {
    private static final CooldownAutoAttack INSTANCE = new CooldownAutoAttack();

    private CooldownAutoAttack() {
    }

    public static CooldownAutoAttack getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClientTick(Minecraft client) {
        if (!Configs.COOLDOWN_AUTO_ATTACK.getBooleanValue()
                || client.player == null || client.gameMode == null
                || MinecraftClientCompat.getScreen(client) != null || client.level == null
                || client.player.isSpectator()
                || !client.options.keyAttack.isDown() || client.player.isUsingItem()) {
            return;
        }

        // Only entity hits count; block hits and misses do nothing.
        if (!(client.hitResult instanceof EntityHitResult entityHit)) {
            return;
        }

        Entity target = entityHit.getEntity();
        Player player = client.player;

        // A scale below 1.0 means the attack is still charging; dead or non-attackable targets are
        // skipped as well.
        if (!(target instanceof LivingEntity livingTarget)
                || !livingTarget.isAlive()
                || !player.canAttack(livingTarget)
                || player.getAttackStrengthScale(0.0F) < 1.0F) {
            return;
        }

        client.gameMode.attack(player, target);
        // Reset so that later ticks see a scale below 1.0 until the charge is full again.
        player.resetAttackStrengthTicker();
    }
}
