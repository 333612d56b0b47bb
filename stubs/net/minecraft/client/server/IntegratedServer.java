// Stand-in for Minecraft's IntegratedServer (not the game's code): the singleplayer server, a plain
// MinecraftServer whose tasks the host runs.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer() {
    }

    public IntegratedServer(Thread serverThread) {
        super(serverThread);
    }
}
