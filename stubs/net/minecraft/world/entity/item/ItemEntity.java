// Stand-in for Minecraft's ItemEntity (not the game's code): a dropped stack with its age in ticks
// (-32768 means it never despawns).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public static final int INFINITE_LIFETIME = Short.MIN_VALUE;
    private ItemStack item = ItemStack.EMPTY;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /** Ages by one tick unless it never despawns. */
    @Override
    public void tick() {
        super.tick();
        if (age != INFINITE_LIFETIME) age++;
    }
}
