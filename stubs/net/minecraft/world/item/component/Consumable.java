// Stand-in for Minecraft's Consumable component (not the game's code): an item that is eaten or drunk over some seconds.
package net.minecraft.world.item.component;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

public record Consumable(float consumeSeconds) {
    public static final float DEFAULT_CONSUME_SECONDS = 1.6F;
    public static final Consumable DEFAULT_FOOD = new Consumable(DEFAULT_CONSUME_SECONDS);

    public int consumeTicks() {
        return (int) (consumeSeconds * 20.0F);
    }

    /** The particles stand for the sound too. */
    public void emitParticlesAndSounds(net.minecraft.util.RandomSource random, LivingEntity user, ItemStack stack, int particleCount) {
        user.spawnItemParticles(stack, particleCount);
    }

    /** Food needs a player who can eat it now (hungry, always-edible food, or creative); anything else can be used. */
    public boolean canConsume(LivingEntity entity, ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food == null || !(entity instanceof Player player) || player.canEat(food.canAlwaysEat());
    }
}
