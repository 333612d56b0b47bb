// Stand-in for Minecraft's Animal (not the game's code): a breedable animal with its food, age (negative: baby)
// and love timer.
package net.minecraft.world.entity.animal;

import java.util.function.Predicate;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Animal extends LivingEntity {
    private final Predicate<ItemStack> food;
    private int age;
    private int inLove;

    public Animal(EntityType<? extends Animal> type, Level level, Predicate<ItemStack> food) {
        super(type, level);
        this.food = food;
    }

    public boolean isFood(ItemStack stack) {
        return food.test(stack);
    }

    /** A negative age is a baby growing up; 0 is an adult. */
    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public boolean isBaby() {
        return age < 0;
    }

    public void setInLoveTime(int ticks) {
        this.inLove = ticks;
    }

    /** An animal already in love cannot be made to fall in love again. */
    public boolean canFallInLove() {
        return inLove <= 0;
    }
}
