// Stand-in for Minecraft's Blocks, written for this project: the vanilla blocks the host can place.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().air());
    /**
     * Vanilla stone also needs the right tool to drop anything; this one is not set so, and its
     * states give false from requiresCorrectToolForDrops().
     */
    public static final Block STONE = register("stone", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F));
    public static final Block GLASS = register("glass", Block::new,
            BlockBehaviour.Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()
                    .isViewBlocking((state, level, pos, box) -> false));
    public static final Block IRON_BLOCK = register("iron_block", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 6.0F)
                    .sound(SoundType.METAL));
    /**
     * Vanilla's redstone block also needs the right tool for drops; this one does not.
     */
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).strength(5.0F, 6.0F).sound(SoundType.METAL));

    private Blocks() {
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
                                  BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    /** Loads the vanilla blocks into the registry. */
    public static void bootstrap() {
    }
}
