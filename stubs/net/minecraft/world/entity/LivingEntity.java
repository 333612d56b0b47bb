// Stand-in for Minecraft's LivingEntity (not the game's code): plain state for health, hands, item use and arm swings.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
    public static final int SWING_DURATION = 6;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    public int hurtTime;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private SwingDescription currentSwing;
    private boolean swinging;
    private int swingTime;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    /** Also fills the health up to the new maximum, as a freshly made entity has. */
    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public boolean isBaby() {
        return false;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    /** Starts using the item in that hand for its use duration; an item with no duration is not used. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        int duration = stack.getUseDuration(this);
        if (duration <= 0) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = duration;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public void releaseUsingItem() {
        stopUsingItem();
    }

    /** Starts an arm swing of SWING_DURATION ticks, restarting one that is under way. */
    public void swing(InteractionHand hand) {
        currentSwing = new SwingDescription(hand, SWING_DURATION);
        swinging = true;
        swingTime = 0;
    }

    public SwingDescription getCurrentSwing() {
        return currentSwing;
    }

    public boolean isSwinging() {
        return swinging;
    }

    /** The other entity's eyes can be reached from these eyes without passing through a non-air block. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        int steps = (int) Math.ceil(from.distanceTo(to) * 4.0D);
        for (int step = 1; step < steps; step++) {
            Vec3 at = from.add(to.subtract(from).scale(step / (double) steps));
            if (!level().getBlockState(BlockPos.containing(at.x, at.y, at.z)).isAir()) return false;
        }
        return true;
    }

    /** Anything alive may be attacked except creative and spectator players. */
    public boolean canAttack(LivingEntity target) {
        return target != this && !(target instanceof Player player && (player.isCreative() || player.isSpectator()));
    }

    /**
     * Counts down hurt time, the swing and the item in use; when the use time is over the item is
     * finished (eaten) and what it leaves goes back to the hand.
     */
    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (swinging && ++swingTime >= currentSwing.durationTicks()) {
            swinging = false;
            swingTime = 0;
        }
        if (isUsingItem() && --useItemRemaining <= 0) {
            InteractionHand hand = usedHand;
            // A client only stops: the server eats and sends the result.
            ItemStack result = level().isClientSide() ? null : useItem.finishUsingItem(level(), this);
            stopUsingItem();
            if (result != null) setItemInHand(hand, result);
        }
    }

    public int itemParticles;

    public void spawnItemParticles(ItemStack stack, int count) {
        itemParticles += count;
    }

    public record SwingDescription(InteractionHand hand, int durationTicks) {
    }
}
