/*
 * Places a camera whose lens points out from the clicked face and registers it in the server's
 * camera network data, naming its placer as owner. If registration is refused, the block is
 * destroyed again. Using the block opens its module menu. Breaking reaches removeRecord from
 * playerWillDestroy with the player's name, or from affectNeighborsAfterRemoval with an empty
 * name. That method logs the removal, drops the record and ends viewing and auth sessions tied to
 * the position. Ticking goes to the block entity's client or server tick. Redstone comes from the
 * TRIGGERED state, and comparators read the number of current detections.
 */
package net.valreren.cameramonitoring.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.camera.CameraType;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.events.LogType;
import net.valreren.cameramonitoring.menu.CameraMenu;
import net.valreren.cameramonitoring.registry.CMBlockEntities;
import net.valreren.cameramonitoring.registry.CMSounds;
import net.valreren.cameramonitoring.security.AuthSessions;
import net.valreren.cameramonitoring.server.CameraViewManager;
import net.valreren.cameramonitoring.server.UiSessions;
import net.valreren.cameramonitoring.util.CMLang;

import org.jetbrains.annotations.Nullable;

/**
 * A security or dome camera. FACING is the direction the lens points, away from the face it is
 * mounted on; TRIGGERED is set while a detection holds the camera's redstone output on.
 */
public class SecurityCameraBlock extends BaseEntityBlock {
    /**
     * All six directions are allowed, so a camera hung under a ceiling gets DOWN and one on a wall
     * gets that wall's outward side.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    public static final BooleanProperty TRIGGERED = BlockStateProperties.TRIGGERED;

    /**
     * Passed on to registerCamera, so the stored record carries the same type as the block that
     * was placed.
     */
    private final CameraType cameraType;

    public SecurityCameraBlock(CameraType cameraType, BlockBehaviour.Properties properties) {
        super(properties);
        this.cameraType = cameraType;
        // These defaults only stand until placement, as getStateForPlacement replaces FACING with
        // the clicked face.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP).setValue(TRIGGERED, false));
    }

    public CameraType cameraType() {
        return cameraType;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be declared here; setting a value for an undeclared property on a
        // BlockState throws.
        builder.add(FACING, TRIGGERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking the top of a block gives UP, and clicking the north side of a wall gives NORTH.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SecurityCameraBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper returns null unless the type is this mod's camera block entity type,
        // so other block entities get no ticker.
        return level.isClientSide()
                ? createTickerHelper(type, CMBlockEntities.SECURITY_CAMERA.get(), SecurityCameraBlockEntity::clientTick)
                : createTickerHelper(type, CMBlockEntities.SECURITY_CAMERA.get(), SecurityCameraBlockEntity::serverTick);
    }

    /** Registers the camera with its placer as owner; the placement is undone when a cap refuses it. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // A camera placed without a server-side player, or without its block entity, is left in
        // the world with no record.
        if (!(level instanceof ServerLevel serverLevel) || !(placer instanceof ServerPlayer player)
                || !(level.getBlockEntity(pos) instanceof SecurityCameraBlockEntity camera)) {
            return;
        }
        CameraNetworkData data = CameraNetworkData.get(serverLevel);
        // The key is the dimension plus the position, the same key removeRecord looks up later.
        CameraRecord record = data.registerCamera(GlobalPos.of(level.dimension(), pos), cameraType,
                camera.defaultName(), player.getUUID(), player.getGameProfile().name(), level.getGameTime());
        // A null record means registration was refused; destroyBlock with true drops the block's
        // loot instead of keeping the camera.
        if (record == null) {
            CMLang.sendError(player, "cameramonitoring.message.camera_limit");
            level.destroyBlock(pos, true);
            return;
        }
        // Logged only after registration succeeds, so the entry can use the record's name.
        data.log(serverLevel, record, LogType.CAMERA_INSTALLED, player.getGameProfile().name(), record.name());
        level.playSound(null, pos, CMSounds.CAMERA_PLACE.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The client also returns SUCCESS, but only the server clears the UI session and tries to
        // open the menu.
        if (player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof SecurityCameraBlockEntity camera) {
            // Using the block leaves any console, so an accepted password opens the bays.
            UiSessions.clear(serverPlayer);
            CameraMenu.tryOpen(serverPlayer, camera);
        }
        return InteractionResult.SUCCESS;
    }

    /** A player breaking the camera removes it in their name. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Runs before the block is gone, so the removal is logged under the breaking player's
        // name.
        if (level instanceof ServerLevel serverLevel) {
            removeRecord(serverLevel, pos, player.getGameProfile().name());
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Reached on removal whatever the cause, with an empty actor name; removeRecord does
        // nothing when it finds no record.
        removeRecord(level, pos, "");
    }

    /** Does what {@code /cm remove} does, unless the record is already gone. */
    private static void removeRecord(ServerLevel level, BlockPos pos, String actor) {
        GlobalPos globalPos = GlobalPos.of(level.dimension(), pos);
        CameraNetworkData data = CameraNetworkData.get(level);
        CameraRecord record = data.camera(globalPos);
        if (record != null) {
            // Logged before removeCamera, while the record and its name can still be read.
            data.log(level, record, LogType.CAMERA_REMOVED, actor, record.name());
            data.removeCamera(globalPos);
            // Live viewing sessions and auth state for this position are dropped together, so none
            // outlives the camera.
            CameraViewManager.closeSessionsFor(level.getServer(), globalPos);
            AuthSessions.clearDevice(globalPos);
        }
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Without this the block's getSignal is not consulted.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The same strength goes to every side: 15 while TRIGGERED, otherwise 0.
        return state.getValue(TRIGGERED) ? 15 : 0;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // One detection reads 1, and 20 detections are capped to 15; a missing block entity reads
        // 0.
        return level.getBlockEntity(pos) instanceof SecurityCameraBlockEntity camera
                ? Math.min(15, camera.currentDetections().size()) : 0;
    }
}
