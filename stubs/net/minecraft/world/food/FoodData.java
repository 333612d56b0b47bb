// Stand-in for Minecraft's FoodData (not the game's code): the player's food level, 0 to 20.
package net.minecraft.world.food;

public class FoodData {
    public static final int MAX_FOOD = 20;
    private int foodLevel = MAX_FOOD;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = Math.max(0, Math.min(MAX_FOOD, foodLevel));
    }

    public boolean needsFood() {
        return foodLevel < MAX_FOOD;
    }

    /** Adds the food's nutrition, capped at 20; this stand-in keeps no saturation. */
    public void eat(FoodProperties food) {
        setFoodLevel(foodLevel + food.nutrition());
    }
}
