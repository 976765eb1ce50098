// Stand-in for Minecraft's Item, written for this project: a registered item type with its stack size,
// name and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    /** The item of each block that has one (filled by BlockItem). */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final String descriptionId;
    /** The blocks this item is the right tool for, or null when it is no tool. */
    @Nullable
    private final TagKey<Block> mineable;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        ResourceKey<Item> id = properties.id;
        String prefix = properties.blockDescriptionPrefix ? "block" : "item";
        this.descriptionId = id == null ? prefix + ".unregistered" : id.identifier().toLanguageKey(prefix);
        this.mineable = properties.mineable;
    }

    /** Whether breaking the block with this item gives its drops where it needs the right tool. */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return mineable != null && state.is(mineable);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }

    /** Right-click with the item in the air. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Right-click with the item on a block, after the block had its turn. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Whether the stack glints. */
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this));
    }

    /** What a tooltip is built with; nothing is needed from it here. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        int maxStackSize = 64;
        @Nullable ResourceKey<Item> id;
        boolean blockDescriptionPrefix;
        @Nullable TagKey<Block> mineable;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /** A pickaxe: the right tool for the blocks tagged mineable/pickaxe. */
        public Properties pickaxe() {
            this.mineable = BlockTags.MINEABLE_WITH_PICKAXE;
            return this;
        }

        /** The name key starts with "block." so the item shares its block's name. */
        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }
    }
}
