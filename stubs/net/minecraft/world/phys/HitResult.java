// Stand-in for Minecraft's HitResult (not the game's code): what the crosshair points at.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }
}
