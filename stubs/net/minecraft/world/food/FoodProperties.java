// Stand-in for Minecraft's FoodProperties (not the game's code): what eating an item gives.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
    public FoodProperties(int nutrition, float saturation) {
        this(nutrition, saturation, false);
    }
}
