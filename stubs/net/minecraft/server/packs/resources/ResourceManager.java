// Stand-in for Minecraft's ResourceManager (not the game's code): the loaded resource packs; this stand-in reads none.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
