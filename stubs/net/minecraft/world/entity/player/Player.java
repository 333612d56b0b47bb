// Stand-in for Minecraft's Player (not the game's code): plain state for the mod's calls: inventory and menus,
// food, item cooldowns, game mode, reach and the attack charge. LocalPlayer and ServerPlayer extend it.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** An empty hand attacks 4 times a second, so the charge is full after 20 / 4 = 5 ticks. */
    public static final float ATTACK_SPEED = 4.0F;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    /** The open menu; the player's own inventoryMenu when no container is open. */
    public AbstractContainerMenu containerMenu = inventoryMenu;
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private GameType gameMode = GameType.SURVIVAL;
    private int attackStrengthTicker;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChest;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    /** Closes whatever menu is open, going back to the inventory menu. */
    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
    }

    public double entityInteractionRange() {
        return 3.0D;
    }

    /** The nearest point of the entity's box is within reach of the eyes, plus the given margin. */
    public boolean isWithinEntityInteractionRange(Entity entity, double extra) {
        double range = entityInteractionRange() + extra;
        return entity.getBoundingBox().distanceToSqr(getEyePosition()) < range * range;
    }

    /** Food can be eaten when hungry, when the food allows eating at any time, or in creative mode. */
    public boolean canEat(boolean canAlwaysEat) {
        return isCreative() || canAlwaysEat || foodData.needsFood();
    }

    public float getCurrentItemAttackStrengthDelay() {
        return 20.0F / ATTACK_SPEED;
    }

    /** Attack charge from 0 to 1; full once the delay has passed since the last attack. */
    public float getAttackStrengthScale(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay()));
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        cooldowns.tick();
    }
}
