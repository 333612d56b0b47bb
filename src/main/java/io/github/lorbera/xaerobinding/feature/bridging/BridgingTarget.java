package io.github.lorbera.xaerobinding.feature.bridging;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * The support block, clicked face and predicted placement position for a bridging placement.
 * The placement position is always the neighbor of the support in the clicked face direction.
 */
public record BridgingTarget(BlockPos placementPosition, Direction supportDirection) {
    /**
     * The support block is the neighbor of the placement in supportDirection.
     */
    public BlockPos supportPosition() {
        return placementPosition.relative(supportDirection);
    }

    public Direction clickedFace() {
        return supportDirection.getOpposite();
    }

    public Vec3 faceCenter() {
        // Moving half a block from the support's center toward the placement lands on the face the
        // two blocks share.
        Vec3 normal = clickedFace().getUnitVec3().scale(0.5);
        return Vec3.atCenterOf(supportPosition()).add(normal);
    }
}
