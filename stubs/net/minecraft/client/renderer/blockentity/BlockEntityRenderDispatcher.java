// Stand-in for Minecraft's BlockEntityRenderDispatcher (not the game's code): the type only; this stand-in draws
// no block entities.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
