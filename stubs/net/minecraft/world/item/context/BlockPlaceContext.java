// Stand-in for Minecraft's BlockPlaceContext, written for this project: where a block item would put
// its block (next to the clicked face, or in the clicked spot when that is air).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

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
}
