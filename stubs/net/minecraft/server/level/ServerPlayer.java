// Stand-in for Minecraft's ServerPlayer (not the game's code): a player on the server side, in a ServerLevel.
package net.minecraft.server.level;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Reaches the client by queuing tasks on the local client that call its packet listener or set its
 * player's state, rather than by sending packets over a connection as the game's ServerPlayer
 * does; openMenu takes the menu and a client-side factory, unlike the game's, which takes a
 * MenuProvider.
 */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private ClientPacketListener clientConnection;
    private int sentFood;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return level().getServer();
    }

    /** Host: mirrors the client's player; changed slots and food go back to it each tick. */
    public void join(LocalPlayer mirrored) {
        clientConnection = mirrored.connection;
        clientConnection.remote = this;
        setUUID(mirrored.getUUID());
        for (int slot = 0; slot < 41; slot++) getInventory().setItem(slot, mirrored.getInventory().getItem(slot).copy());
        foodData.setFoodLevel(sentFood = mirrored.getFoodData().getFoodLevel());
        track(inventoryMenu);
    }

    @Override
    public void tick() {
        super.tick();
        if (clientConnection == null) return;
        containerMenu.broadcastChanges();
        if (containerMenu != inventoryMenu) inventoryMenu.broadcastChanges();
        int food = foodData.getFoodLevel();
        if (food != sentFood) {
            sentFood = food;
            toClient(() -> Minecraft.getInstance().player.getFoodData().setFoodLevel(food));
        }
    }

    /** The client opens its copy and gets every slot. */
    public void openMenu(AbstractContainerMenu menu, Function<Inventory, AbstractContainerMenu> clientCopy) {
        containerMenu = menu;
        var items = menu.slots.stream().map(slot -> slot.getItem().copy()).toList();
        toClient(() -> {
            var player = Minecraft.getInstance().player;
            player.containerMenu = clientCopy.apply(player.getInventory());
            clientConnection.handleContainerContent(new ClientboundContainerSetContentPacket(menu.containerId, items));
        });
        track(menu);
    }

    /** Changes go as slots of the open menu, else as inventory slots. */
    private void track(AbstractContainerMenu menu) {
        menu.broadcastChanges();
        menu.addSlotListener((changed, index, stack) -> {
            var slot = changed.getSlot(index);
            if (changed == containerMenu) {
                toClient(() -> clientConnection.handleContainerSetSlot(new ClientboundContainerSetSlotPacket(changed.containerId, index, stack)));
            } else if (slot.container == getInventory()) {
                toClient(() -> clientConnection.handleSetPlayerInventory(new ClientboundSetPlayerInventoryPacket(slot.getContainerSlot(), stack)));
            }
        });
    }

    private static void toClient(Runnable task) {
        Minecraft.getInstance().execute(task);
    }
}
