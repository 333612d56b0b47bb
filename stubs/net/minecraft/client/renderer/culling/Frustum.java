// Stand-in for Minecraft's Frustum (not the game's code): the view volume; this stand-in culls nothing, so it holds nothing.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
