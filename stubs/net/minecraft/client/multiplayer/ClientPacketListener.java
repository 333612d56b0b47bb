// Stand-in for Minecraft's ClientPacketListener (not the game's code): the client's connection; sent packets
// are kept in order for the host to read or deliver.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Records every sent packet in order instead of sending it, and applies container clicks directly
 * to the remote player's open menu on its server; the handlers write slot contents straight into
 * the local player's menus.
 */
public class ClientPacketListener {
    public final List<Packet<?>> sentPackets = new CopyOnWriteArrayList<>();
    /** Set by ServerPlayer.join; that player's server applies the clicks sent. */
    public ServerPlayer remote;

    public void send(Packet<?> packet) {
        sentPackets.add(packet);
        if (packet instanceof ServerboundContainerClickPacket click) onServer(serverPlayer -> {
            if (click.containerId() == serverPlayer.containerMenu.containerId) {
                serverPlayer.containerMenu.clicked(click.slotNum(), click.buttonNum(), click.containerInput(), serverPlayer);
            }
        });
    }

    public void onServer(Consumer<ServerPlayer> action) {
        if (remote != null) remote.getServer().execute(() -> action.accept(remote));
    }

    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        AbstractContainerMenu menu = menu(packet.containerId());
        if (menu != null) menu.getSlot(packet.slot()).set(packet.item());
    }

    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        AbstractContainerMenu menu = menu(packet.containerId());
        for (int slot = 0; menu != null && slot < packet.items().size(); slot++) menu.getSlot(slot).set(packet.items().get(slot));
    }

    public void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet) {
        Minecraft.getInstance().player.getInventory().setItem(packet.slot(), packet.contents());
    }

    private static AbstractContainerMenu menu(int containerId) {
        var player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = containerId == InventoryMenu.CONTAINER_ID ? player.inventoryMenu : player.containerMenu;
        return menu.containerId == containerId ? menu : null;
    }
}
