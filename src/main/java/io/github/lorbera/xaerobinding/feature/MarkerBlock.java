/*
 * Exposes the block that an implementing object uses as its marker.
 */
package io.github.lorbera.xaerobinding.feature;

import net.minecraft.world.level.block.Block;

public interface MarkerBlock {
    public Block lorbera$markerBlock();
}
