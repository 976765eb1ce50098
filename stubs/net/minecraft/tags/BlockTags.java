// Stand-in for Minecraft's BlockTags, written for this project: the block tags the stand-ins read.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** The blocks a pickaxe is the right tool for. */
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE =
            TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/pickaxe"));

    private BlockTags() {
    }
}
