// Stand-in for Minecraft's MultiPlayerGameMode (not the game's code): records the player's actions it is asked
// for; using and releasing an item start and stop the player's use, as a server would confirm.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    public record ContainerInputCall(int button, Player player) {
    }

    public final List<Entity> attacks = new ArrayList<>();
    public final List<Entity> interactions = new ArrayList<>();
    public final List<InteractionHand> itemUses = new ArrayList<>();
    public final List<ContainerInputCall> containerInputs = new ArrayList<>();
    private int releases;

    public void attack(Player player, Entity target) {
        attacks.add(target);
    }

    public void interact(Player player, Entity target, EntityHitResult hit, InteractionHand hand) {
        interactions.add(target);
    }

    /** Starts using the held item when it has a use duration (food does). */
    public void useItem(Player player, InteractionHand hand) {
        itemUses.add(hand);
        int selected = player.getInventory().getSelectedSlot();
        if (player instanceof LocalPlayer local) local.connection.onServer(serverPlayer -> {
            serverPlayer.getInventory().setSelectedSlot(selected);
            serverPlayer.startUsingItem(hand);
        });
        player.startUsingItem(hand);
    }

    public void releaseUsingItem(Player player) {
        releases++;
        if (player instanceof LocalPlayer local) local.connection.onServer(serverPlayer -> serverPlayer.releaseUsingItem());
        player.releaseUsingItem();
    }

    /** Recorded only; the menu's slots do not change. */
    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        containerInputs.add(new ContainerInputCall(button, player));
    }
}
