// Stand-in for Minecraft's ServerGamePacketListener (not the game's code): the server side of play packets.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
}
