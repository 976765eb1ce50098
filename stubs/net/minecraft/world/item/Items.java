// Stand-in for Minecraft's Items, written for this project: the vanilla items the host can hold.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Unlike Minecraft's Items, which registers every vanilla item, this stub registers only these
 * six.
 */
public final class Items {
    public static final Item AIR = register("air", Item::new);
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item GLASS = block("glass", Blocks.GLASS);
    public static final Item IRON_BLOCK = block("iron_block", Blocks.IRON_BLOCK);
    public static final Item REDSTONE_BLOCK = block("redstone_block", Blocks.REDSTONE_BLOCK);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", properties -> new Item(properties.pickaxe()));

    private Items() {
    }

    private static Item block(String name, Block block) {
        return register(name, properties -> new BlockItem(block, properties.useBlockDescriptionPrefix()));
    }

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }

    /** Loads the vanilla items into the registry. */
    public static void bootstrap() {
    }
}
