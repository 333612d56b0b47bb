// Stand-in for Minecraft's ShulkerBoxBlock (not the game's code): the shulker box block; its item keeps its contents.
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(Properties properties) {
        super(properties);
    }
}
