// Stand-in for Minecraft's LocalPlayer (not the game's code): the client's player, a plain Player that also
// holds its connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

/** The host adds it to its level (level.addFreshEntity) like any other entity. */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level);
        this.connection = connection;
    }

    @Override
    public void closeContainer() {
        connection.onServer(serverPlayer -> serverPlayer.closeContainer());
        super.closeContainer();
    }
}
