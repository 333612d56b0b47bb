// Stand-in for Minecraft's BlockStateModelPart (not the game's code): a named piece of a block model.
package net.minecraft.client.renderer.block.dispatch;

public record BlockStateModelPart(String name) {
}
