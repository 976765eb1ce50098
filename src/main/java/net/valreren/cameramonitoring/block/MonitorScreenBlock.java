/*
 * Defines a horizontally facing block with a block entity that ticks only on the server. Placing
 * it by a player turns its front toward that player and records the player as the entity's owner.
 * Using it with an empty hand on the server goes to ScreenAccess: open when sneaking, watch
 * otherwise.
 */
package net.valreren.cameramonitoring.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.cameramonitoring.blockentity.MonitorScreenBlockEntity;
import net.valreren.cameramonitoring.registry.CMBlockEntities;
import net.valreren.cameramonitoring.server.ScreenAccess;

import org.jetbrains.annotations.Nullable;

/**
 * A monitor screen showing its linked camera. It faces the player who placed it. Using it watches
 * the linked camera; sneak-using it opens its configuration.
 */
public class MonitorScreenBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public MonitorScreenBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North until placement sets the real facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the player's horizontal facing: a player looking north places a block
        // facing south, back toward the player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MonitorScreenBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. On the server, createTickerHelper returns a ticker only when the
        // type asked for is this block's entity type.
        return level.isClientSide() ? null
                : createTickerHelper(type, CMBlockEntities.MONITOR_SCREEN.get(), MonitorScreenBlockEntity::serverTick);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only a server player placing it, with the entity present, sets an owner; other placers
        // leave it unset.
        if (placer instanceof ServerPlayer player && level.getBlockEntity(pos) instanceof MonitorScreenBlockEntity screen) {
            screen.setOwner(player.getUUID(), player.getGameProfile().name());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // A client-side player does nothing here, yet both sides return SUCCESS.
        if (player instanceof ServerPlayer serverPlayer) {
            if (serverPlayer.isShiftKeyDown()) {
                ScreenAccess.open(serverPlayer, pos);
            } else {
                ScreenAccess.watch(serverPlayer, pos);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
