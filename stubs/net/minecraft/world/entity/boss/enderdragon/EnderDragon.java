// Stand-in for Minecraft's EnderDragon (not the game's code): the dragon; its boss bar belongs to the EnderDragonFight.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EnderDragon extends LivingEntity {
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        setMaxHealth(200.0F);
    }
}
