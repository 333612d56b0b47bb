// Stand-in for Minecraft's SingleQuadParticle (not the game's code): a particle's level and position.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle {
    protected final ClientLevel level;
    protected double x;
    protected double y;
    protected double z;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
