/*
 * Defines a block with an ACTIVE state, a server-only ticking block entity and a comparator
 * output. Placing it by a server player registers it in CameraNetworkData under its dimension and
 * position. Removing it drops it from that data and clears AuthSessions for the same position.
 * Using it on the server goes to StationAccess.open, and comparators read its count of alarming
 * cameras, capped at 15.
 */
package net.valreren.cameramonitoring.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.cameramonitoring.blockentity.MonitoringStationBlockEntity;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.registry.CMBlockEntities;
import net.valreren.cameramonitoring.security.AuthSessions;
import net.valreren.cameramonitoring.server.StationAccess;

import org.jetbrains.annotations.Nullable;

/** The monitoring station. ACTIVE is on while it is powered and a camera is online. */
public class MonitoringStationBlock extends BaseEntityBlock {
    /**
     * Only the default, false, is set in this class; lightLevel reads it.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public MonitoringStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    /** The screen glows while active. */
    public static int lightLevel(BlockState state) {
        // Light level 7 while ACTIVE, 0 otherwise.
        return state.getValue(ACTIVE) ? 7 : 0;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MonitoringStationBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker; the server gets one only for the station entity type.
        return level.isClientSide() ? null
                : createTickerHelper(type, CMBlockEntities.MONITORING_STATION.get(), MonitoringStationBlockEntity::serverTick);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        if (level instanceof ServerLevel serverLevel && placer instanceof ServerPlayer player) {
            // Every new station gets the name "Monitoring Station" and the placer as owner;
            // placing by something other than a server player registers nothing.
            CameraNetworkData.get(serverLevel).registerStation(GlobalPos.of(level.dimension(), pos),
                    "Monitoring Station", player.getUUID(), player.getGameProfile().name());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            StationAccess.open(serverPlayer, pos);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // The key includes the dimension, so a station at the same coordinates in another
        // dimension keeps its entry and sessions.
        GlobalPos globalPos = GlobalPos.of(level.dimension(), pos);
        CameraNetworkData.get(level).removeStation(globalPos);
        AuthSessions.clearDevice(globalPos);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // True for every state, so comparators always read getAnalogOutputSignal.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // Clamped to the redstone range: 3 alarming cameras give 3 and 20 give 15. With no station
        // entity at the position the output is 0.
        return level.getBlockEntity(pos) instanceof MonitoringStationBlockEntity station
                ? Math.min(15, station.alarmingCameras()) : 0;
    }
}
