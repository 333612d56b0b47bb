// Stand-in for Minecraft's CharacterEvent (not the game's code): one typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
