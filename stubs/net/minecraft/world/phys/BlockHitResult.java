// Stand-in for Minecraft's BlockHitResult, written for this project.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Type type;
    private final BlockPos blockPos;
    private final Direction direction;

    public BlockHitResult(Vec3 location, Type type, BlockPos blockPos) {
        this(location, type, blockPos, Direction.UP);
    }

    private BlockHitResult(Vec3 location, Type type, BlockPos blockPos, Direction direction) {
        super(location);
        this.type = type;
        this.blockPos = blockPos;
        this.direction = direction;
    }

    /** A hit on the given face of the block at blockPos. */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(location, Type.BLOCK, blockPos, direction);
    }

    /** The face of the block that was hit. */
    public Direction getDirection() {
        return direction;
    }

    @Override
    public Type getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }
}
