// Stand-in for Minecraft's RenderType (not the game's code): only a name and a texture, equal by value.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
