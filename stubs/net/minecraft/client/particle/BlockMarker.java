// Stand-in for Minecraft's BlockMarker particle (not the game's code): the marker shown for barrier, light and
// structure void blocks. The state is taken as the game's constructor does; the mod's mixin remembers its block.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockMarker extends SingleQuadParticle {
    public BlockMarker(ClientLevel level, double x, double y, double z, BlockState blockState) {
        super(level, x, y, z);
    }
}
