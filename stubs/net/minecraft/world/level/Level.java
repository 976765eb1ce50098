// Stand-in for Minecraft's Level, written for this project: a dimension that keeps its block states
// and block entities in maps and its entities in a list. tick() advances time and runs the block
// entity tickers that the blocks give (EntityBlock.getTicker) and the entity ticks. Redstone signals
// are read live from the blocks, so neighbour updates need no work. Sounds played and block updates
// meant for clients are recorded for the host to take.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION,
            Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION,
            Identifier.withDefaultNamespace("the_nether"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final Set<BlockPos> blockUpdates = new LinkedHashSet<>();
    private final int minY;
    private final int maxY;
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        boolean nether = dimension == NETHER;
        this.minY = nether ? 0 : -64;
        this.maxY = nether ? 255 : 319;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Takes an entity out of this level's list (it moves to another level or leaves). */
    public void removeEntityFromList(Entity entity) {
        entities.remove(entity);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id && !entity.isRemoved()) {
                return entity;
            }
        }
        return null;
    }

    /** Every entity in the level, removed ones excluded. */
    public List<Entity> getAllEntities() {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved()) {
                found.add(entity);
            }
        }
        return found;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < minY || pos.getY() > maxY;
    }

    /** Every chunk is loaded here, so a position is loaded when it is within the build height. */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }

    public LevelChunk getChunk(BlockPos pos) {
        return new LevelChunk(this, ChunkPos.containing(pos));
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /**
     * Puts a state at a position. A block entity is made for a block that has one, and dropped (after
     * its preRemoveSideEffects) when its block goes; the old block's affectNeighborsAfterRemoval and
     * the new one's onPlace run. With UPDATE_CLIENTS the position is recorded for clients.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        boolean blockChanged = old.getBlock() != state.getBlock();
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && (blockChanged || !blockEntity.getType().isValid(state))) {
            blockEntity.preRemoveSideEffects(pos, old);
            removeBlockEntity(pos);
            blockEntity = null;
        }
        if (blockEntity != null) {
            blockEntity.setBlockState(state);
        } else {
            addNewBlockEntity(pos, state);
        }
        if (blockChanged && this instanceof ServerLevel serverLevel) {
            old.affectNeighborsAfterRemoval(serverLevel, pos, false);
        }
        state.onPlace(this, pos, old, false);
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, state.getBlock());
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Breaks the block, dropping its item when asked; its block entity then drops what it holds. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos));
        }
        return removeBlock(pos, false);
    }

    /** Every block entity in the level. */
    public List<BlockEntity> getAllBlockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        onBlockEntityAdded(blockEntity);
    }

    /** Gives a block that has a block entity (an EntityBlock) a new one, when its newBlockEntity makes one. */
    protected void addNewBlockEntity(BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
    }

    /** After a block entity joined the level (placed or loaded). */
    protected void onBlockEntityAdded(BlockEntity blockEntity) {
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** Nothing here reacts to neighbour updates: signals and comparator values are read live. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    /** Nothing here reacts to neighbour updates: comparator values are read live. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    /** Records that clients should get the block (and its block entity's update tag) at pos again. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(pos.immutable());
    }

    /** The positions sent with sendBlockUpdated since the last call, oldest first; clears them. */
    public List<BlockPos> takeBlockUpdates() {
        List<BlockPos> taken = new ArrayList<>(blockUpdates);
        blockUpdates.clear();
        return taken;
    }

    // ----- redstone -----

    /** The power the block at pos gives out towards {@code direction} (to its neighbour on that side). */
    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /** Whether any neighbour of pos powers it. */
    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    /** The strongest power a neighbour gives to pos. */
    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            // The neighbour on this side gives power back towards pos, the opposite way.
            best = Math.max(best, getSignal(pos.relative(direction), direction.getOpposite()));
        }
        return best;
    }

    // ----- time -----

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** The time of day of the overworld's clock; a client level shows its own. */
    public long getOverworldClockTime() {
        return getDayTime();
    }

    /** Daylight in the overworld: from dawn (23500) to dusk (12500). Other dimensions have none. */
    public boolean isBrightOutside() {
        if (dimension != OVERWORLD) {
            return false;
        }
        long timeOfDay = Math.floorMod(getOverworldClockTime(), 24000L);
        return timeOfDay < 12500L || timeOfDay >= 23500L;
    }

    // ----- sounds -----

    /** Plays a sound at the block's centre; recorded for the host to print or hand to clients. */
    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                          float pitch) {
        PlayedSound played = new PlayedSound(sound, source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                volume, pitch, except);
        playedSounds.add(played);
        onSoundPlayed(played);
    }

    /** After a sound was played in this level. */
    protected void onSoundPlayed(PlayedSound sound) {
    }

    /** The sounds played since the last call, oldest first; clears them. */
    public List<PlayedSound> takePlayedSounds() {
        List<PlayedSound> taken = new ArrayList<>(playedSounds);
        playedSounds.clear();
        return taken;
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume,
                              float pitch, @Nullable Entity except) {
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.BUILT_IN;
    }

    // ----- ticking -----

    /** One game tick: time moves on, then block entity tickers and entities run; removed entities go. */
    public void tick() {
        advanceTime();
        tickBlockEntities();
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved() && entity.level() == this) {
                entity.setOldPosAndRot();
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** Moves the clock one tick on. */
    protected void advanceTime() {
        setGameTime(getGameTime() + 1);
        setDayTime(getDayTime() + 1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (blockEntity.isRemoved()) {
                continue;
            }
            BlockPos pos = blockEntity.getBlockPos();
            BlockState state = getBlockState(pos);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, blockEntity.getType());
                if (ticker != null) {
                    ticker.tick(this, pos, state, blockEntity);
                }
            }
        }
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** Whether the block at this position stops a line of sight (its properties' isViewBlocking). */
    protected boolean blocksView(BlockPos pos) {
        BlockState state = getBlockState(pos);
        return !state.isAir() && state.isViewBlocking(this, pos);
    }

    /** Walks the ray in small steps and stops at the first block that blocks the view. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double length = from.distanceTo(to);
        int steps = Math.max(1, (int) Math.ceil(length * 8));
        Vec3 delta = to.subtract(from);
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale(i / (double) steps));
            BlockPos pos = BlockPos.containing(point);
            if (!pos.equals(last) && blocksView(pos)) {
                return new BlockHitResult(point, HitResult.Type.BLOCK, pos);
            }
            last = pos;
        }
        return new BlockHitResult(to, HitResult.Type.MISS, BlockPos.containing(to));
    }
}
