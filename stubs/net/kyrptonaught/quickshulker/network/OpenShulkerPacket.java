// Stand-in for QuickShulker's OpenShulkerPacket (not QuickShulker's code): the joined server player opens the shulker
// box in a slot of its inventory menu, changes written back to the box, or its ender chest for an ender chest there.
package net.kyrptonaught.quickshulker.network;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

public final class OpenShulkerPacket {
    public static final Identifier OPEN_SHULKER_PACKET = Identifier.fromNamespaceAndPath("quickshulker", "open_shulker");

    public static void sendOpenPacket(int slot) {
        // Unlike QuickShulker, which sends the slot to the server in a packet, this stub takes the
        // connection's remote server player directly and queues the opening on its server; with no
        // such player nothing happens.
        ServerPlayer player = Minecraft.getInstance().getConnection().remote;
        if (player != null) player.getServer().execute(() -> {
            ItemStack box = player.inventoryMenu.getSlot(slot).getItem();
            if (box.is(Items.ENDER_CHEST)) {
                player.openMenu(ChestMenu.threeRows(1, player.getInventory(), player.getEnderChestInventory()),
                        inventory -> ChestMenu.threeRows(1, inventory, new SimpleContainer(27)));
                return;
            }
            if (!(box.getItem() instanceof BlockItem item && item.getBlock() instanceof ShulkerBoxBlock)) return;
            SimpleContainer contents = new SimpleContainer(27) {
                @Override
                public void setChanged() {
                    box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(getItems()));
                }
            };
            var stored = box.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).stream().toList();
            for (int index = 0; index < stored.size(); index++) contents.setItem(index, stored.get(index));
            player.openMenu(new ShulkerBoxMenu(1, player.getInventory(), contents),
                    inventory -> new ShulkerBoxMenu(1, inventory, new SimpleContainer(27)));
        });
    }
}
