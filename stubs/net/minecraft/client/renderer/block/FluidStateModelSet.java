// Stand-in for Minecraft's fluid model set (not the game's code): the fluid renderer needs one; it holds nothing.
package net.minecraft.client.renderer.block;

public class FluidStateModelSet {
}
