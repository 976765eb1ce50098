// Stand-in for Minecraft's BlockPlaceContext, written for this project: where a block item would put
// its block (next to the clicked face, or in the clicked spot when that is air).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        this.relativePos = context.getClickedPos().relative(context.getClickedFace());
        this.replaceClicked = context.getLevel().getBlockState(context.getClickedPos()).isAir();
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    /** Whether the spot the block would go to is free. */
    public boolean canPlace() {
        return getLevel().getBlockState(getClickedPos()).isAir() && !getLevel().isOutsideBuildHeight(getClickedPos());
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }

    /** The direction the player looks in most (up or down when the pitch is steep). */
    public Direction getNearestLookingDirection() {
        Player player = getPlayer();
        if (player == null) {
            return Direction.NORTH;
        }
        if (player.getXRot() < -45.0F) {
            return Direction.UP;
        }
        if (player.getXRot() > 45.0F) {
            return Direction.DOWN;
        }
        return getHorizontalDirection();
    }
}
