/*
 * Checks that the cooldown auto-attack option strikes the targeted entity once each time the
 * attack charge fills while the attack key is held. It also checks that each blocking condition
 * stops the attack without losing the charge. Both tests build a fresh AnimalHost in the temp dir,
 * turn the option on, aim the hit result at a cow and hold the attack key.
 */
package io.github.lorbera.xaerobinding.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.lorbera.xaerobinding.config.Configs;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CooldownAutoAttackTest {
    @TempDir
    Path dir;

    @Test
    void attacksOnceEachFullChargeWhileTheAttackKeyIsHeldOnALivingTarget() {
        AnimalHost host = new AnimalHost(dir);
        Configs.COOLDOWN_AUTO_ATTACK.setBooleanValue(true);
        Animal cow = host.add(EntityType.COW, 1, 0);
        host.mc.hitResult = new EntityHitResult(cow);
        host.mc.options.keyAttack.setDown(true);
        // Four entries in 20 ticks means one attack per full charge, not one per tick.
        host.tick(20);
        // The bare hand charges in 5 ticks.
        assertEquals(List.of(cow, cow, cow, cow), host.gameMode.attacks);
        // With the key released no further attack comes, so the count stays at 4 over the next 10
        // ticks.
        host.mc.options.keyAttack.setDown(false);
        host.tick(10);
        assertEquals(4, host.gameMode.attacks.size());
    }

    @Test
    void noAttackWithAScreenOpenWhileSpectatingOrUsingAnItemOrOnATargetThatIsNotAliveAndLiving() {
        AnimalHost host = new AnimalHost(dir);
        Configs.COOLDOWN_AUTO_ATTACK.setBooleanValue(true);
        Animal cow = host.add(EntityType.COW, 1, 0);
        EntityHitResult onCow = new EntityHitResult(cow);
        host.mc.hitResult = onCow;
        host.mc.options.keyAttack.setDown(true);
        // Bread in slot 0 gives the main hand something to start using in the third block.
        host.mc.player.getInventory().setItem(0, new ItemStack(Items.BREAD));
        // Each pair is a blocking change and then the step that undoes it: an open screen,
        // spectator mode, an item in use, a dropped item as the target, and a cow at zero health.
        Runnable[][] blocks = {
            {() -> host.mc.setScreen(new Screen(Component.empty()) {}), () -> host.mc.setScreen(null)},
            {() -> host.mc.player.setGameMode(GameType.SPECTATOR), () -> host.mc.player.setGameMode(GameType.SURVIVAL)},
            {() -> host.mc.player.startUsingItem(InteractionHand.MAIN_HAND), host.mc.player::stopUsingItem},
            {() -> host.mc.hitResult = new EntityHitResult(new ItemEntity(host.level, 1, 0, 0, new ItemStack(Items.WHEAT))),
                () -> host.mc.hitResult = onCow},
            {() -> cow.setHealth(0), () -> cow.setHealth(10)},
        };
        for (Runnable[] block : blocks) {
            int before = host.gameMode.attacks.size();
            block[0].run();
            // Ten ticks is longer than the 5-tick charge, so a missing attack here comes from the
            // block and not from charging.
            host.tick(10);
            assertEquals(before, host.gameMode.attacks.size());
            // Charged all along, it attacks at once when nothing blocks it.
            block[1].run();
            host.tick(1);
            assertEquals(before + 1, host.gameMode.attacks.size());
        }
    }
}
