// Stand-in for Minecraft's MouseButtonEvent (not the game's code): a click at GUI coordinates; button 0 is left.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
