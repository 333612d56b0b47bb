// Stand-in for Minecraft's ClientPacketListener (not the game's code): the client's connection; sent packets
// are kept in order for the host to read or deliver.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    public final List<Packet<?>> sentPackets = new CopyOnWriteArrayList<>();

    public void send(Packet<?> packet) {
        sentPackets.add(packet);
    }
}
