/*
 * Server-side helper that makes a player finish eating the food in one inventory slot at once and
 * returns a status string. While the item finishes, the player is stored in a thread-local, so
 * isSilent lets code running inside that call recognise the silently eating entity.
 */
package io.github.lorbera.xaerobinding.feature;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Consumable;

public final class SilentFoodTransaction {
    // Player currently eating silently on this thread
    private static final ThreadLocal<ServerPlayer> ACTIVE = new ThreadLocal<>();

    private SilentFoodTransaction() {
    }

    public static boolean isSilent(LivingEntity entity) {
        return ACTIVE.get() == entity;
    }

    /**
     * Checks run in a fixed order: the server thread (otherwise it throws), player and menu state
     * (BUSY), whether the slot still equals expected (STALE), whether the food is worth eating
     * below the target level of 1 to 20 (NOT_NEEDED), and cooldown.
     */
    public static String consume(ServerPlayer player, int slot, ItemStack expected, int target, boolean pauseCombat) {
        if (!player.level().getServer().isSameThread())
            throw new IllegalStateException("Silent food requires server thread");
        if (!player.isAlive() || player.isCreative() || player.isSpectator() ||
                slot < 0 || slot >= Inventory.INVENTORY_SIZE || target < 1 || target > 20 ||
                player.containerMenu != player.inventoryMenu ||
                !player.inventoryMenu.getCarried().isEmpty() ||
                player.isUsingItem() || pauseCombat && player.hurtTime > 0)
            return "BUSY";

        ItemStack food = player.getInventory().getItem(slot);
        if (!ItemStack.matches(food, expected))
            return "STALE";

        FoodProperties properties = food.get(DataComponents.FOOD);
        Consumable consumable = food.get(DataComponents.CONSUMABLE);
        if (food.isEmpty() || properties == null || properties.nutrition() <= 0 ||
                consumable == null || !consumable.canConsume(player, food) ||
                player.getFoodData().getFoodLevel() >= target)
            return "NOT_NEEDED";
        if (player.getCooldowns().isOnCooldown(food))
            return "COOLDOWN";

        ItemStack remainder = AutoEatFoodRules.useRemainder(food);
        // The remainder needs free room elsewhere when the food stack is not used up
        if (food.getCount() > 1 && !remainder.isEmpty()) {
            // Capacity counts a full stack for each empty slot plus the free room in matching
            // stacks; for example, one empty slot and a matching stack with 3 free gives
            // maxStackSize + 3.
            int capacity = 0;
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                ItemStack current = player.getInventory().getItem(i);
                if (current.isEmpty())
                    capacity += remainder.getMaxStackSize();
                else if (ItemStack.isSameItemSameComponents(current, remainder))
                    capacity += Math.max(0, current.getMaxStackSize() - current.getCount());
            }
            if (capacity < remainder.getCount())
                return "NO_SPACE";
        }

        // The player is marked only around finishUsingItem and unmarked in finally, so an
        // exception can't leave the mark in place.
        ACTIVE.set(player);
        try {
            player.getInventory().setItem(slot, food.finishUsingItem(player.level(), player));
        } finally {
            ACTIVE.remove();
        }
        // Sends the changed slot contents to the client.
        player.inventoryMenu.broadcastChanges();
        return "OK";
    }
}
