// Stand-in for Minecraft's HitResult (not the game's code): what the crosshair points at.
package net.minecraft.world.phys;

public abstract class HitResult {
}
