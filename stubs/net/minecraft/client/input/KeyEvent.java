// Stand-in for Minecraft's KeyEvent (not the game's code): a key press as GLFW codes.
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {
}
