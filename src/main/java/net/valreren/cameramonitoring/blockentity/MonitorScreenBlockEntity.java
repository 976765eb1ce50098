package net.valreren.cameramonitoring.blockentity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.valreren.cameramonitoring.block.MonitorScreenBlock;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.registry.CMBlockEntities;
import net.valreren.cameramonitoring.server.ScreenAutoSwitch;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity of a monitor screen: which camera it shows, the display size, refresh rate, owner, cached camera status
 * and the auto-switch rotation.
 */
public class MonitorScreenBlockEntity extends BlockEntity {
    public static final int MIN_WIDTH = 1;
    public static final int MAX_WIDTH = 16;
    public static final int MIN_HEIGHT = 1;
    public static final int MAX_HEIGHT = 9;
    public static final int MIN_REFRESH_HZ = 1;
    public static final int MAX_REFRESH_HZ = 20;
    public static final int DEFAULT_REFRESH_HZ = 10;

    public static final int MAX_ROTATION = 128;
    public static final int MIN_HOLD_SECONDS = 1;
    public static final int MAX_HOLD_SECONDS = 60;
    public static final int DEFAULT_HOLD_SECONDS = 5;

    /** Send to clients only, no neighbour updates. */
    private static final int UPDATE_FLAGS = Block.UPDATE_CLIENTS;
    /**
     * Ticks between status refreshes. 20 ticks is one second at the normal tick rate.
     */
    private static final int STATUS_INTERVAL = 20;

    /** Ticks between auto-switch checks ({@value #AUTO_SWITCH_INTERVAL}). */
    private static final int AUTO_SWITCH_INTERVAL = 10;

    @Nullable
    private GlobalPos camera;
    private int width = 2;
    private int height = 2;
    private int refreshHz = DEFAULT_REFRESH_HZ;

    /** Who placed it. */
    @Nullable
    private UUID owner;
    private String ownerName = "";

    // Cached status of the current camera, sent to clients.
    private String cameraName = "";
    private boolean cameraOnline;
    private int detections;

    private int statusCooldown;

    /**
     * Holds no duplicates and at most MAX_ROTATION entries. addToRotation and loadData both keep
     * this. It is server-only and never sent to clients.
     */
    private final List<GlobalPos> rotation = new ArrayList<>();

    /** Auto mode: show whichever camera in {@link #rotation} has something going on right now. */
    private boolean autoSwitch;
    /** Seconds to stay on a camera after activity, and between switches when cycling in quiet times. */
    private int holdSeconds = DEFAULT_HOLD_SECONDS;

    /** Keep cycling even when nothing is happening. When {@code false} (default) the screen keeps its last camera in quiet times. */
    private boolean cycleWhenQuiet;

    /** Game time anything was last busy on-screen. {@link Long#MIN_VALUE} = never. */
    private long lastActivity = Long.MIN_VALUE;
    /** Game time of the last automatic switch; paces cycling in quiet times. */
    private long lastSwitch = Long.MIN_VALUE;

    public MonitorScreenBlockEntity(BlockPos pos, BlockState state) {
        super(CMBlockEntities.MONITOR_SCREEN.get(), pos, state);
    }

    // ----- Camera -----

    /** The camera shown, as a {@link GlobalPos} so it may be in another dimension. */
    @Nullable
    public GlobalPos camera() {
        return this.camera;
    }

    /** Point the screen at a camera, clearing the cached status and resyncing the clients showing it. */
    public void setCamera(@Nullable GlobalPos camera) {
        this.camera = camera;
        this.cameraName = "";
        this.cameraOnline = false;
        this.detections = 0;
        // With a cooldown of zero, the next server tick refreshes the status again.
        this.statusCooldown = 0;
        // The result is ignored because sync() below always runs.
        this.refreshStatus();
        this.setChanged();
        this.sync();
    }

    // ----- Auto Rotation -----

    /** Immutable copy of the rotation list. On the server, removed cameras are pruned first. */
    public List<GlobalPos> rotation() {
        if (this.level instanceof ServerLevel level) {
            this.pruneRotation(level);
        }
        return List.copyOf(this.rotation);
    }

    /** Drop cameras that have been removed. {@code true} means something was removed and the block was resynced. */
    private boolean pruneRotation(ServerLevel level) {
        CameraNetworkData data = CameraNetworkData.get(level);
        // A missing record in the network data means the camera was removed.
        if (!this.rotation.removeIf(pos -> data.camera(pos) == null)) {
            return false;
        }
        this.setChanged();
        // Unlike sync(), this uses UPDATE_ALL, which also notifies neighbours.
        level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        return true;
    }

    public boolean autoSwitch() {
        return this.autoSwitch;
    }

    public int holdSeconds() {
        return this.holdSeconds;
    }

    public boolean cycleWhenQuiet() {
        return this.cycleWhenQuiet;
    }

    public boolean addToRotation(GlobalPos camera) {
        // Rejects a duplicate or a full list. Nothing is synced because the rotation is not client
        // state.
        if (this.rotation.contains(camera) || this.rotation.size() >= MAX_ROTATION) {
            return false;
        }
        this.rotation.add(camera);
        this.setChanged();
        return true;
    }

    public void removeFromRotation(GlobalPos camera) {
        if (this.rotation.remove(camera)) {
            this.setChanged();
        }
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
        // Clearing both times means the screen neither holds nor waits after the mode changes, so
        // the next check may switch at once.
        this.lastActivity = Long.MIN_VALUE;
        this.lastSwitch = Long.MIN_VALUE;
        this.setChanged();
        this.sync();
    }

    public void setHoldSeconds(int holdSeconds) {
        // Clamped to 1–60 seconds, e.g. 0 becomes 1.
        this.holdSeconds = Mth.clamp(holdSeconds, MIN_HOLD_SECONDS, MAX_HOLD_SECONDS);
        this.setChanged();
    }

    public void setCycleWhenQuiet(boolean cycleWhenQuiet) {
        this.cycleWhenQuiet = cycleWhenQuiet;
        this.setChanged();
    }

    /**
     * Switch to a camera in the rotation where something is happening. Stays on a busy current camera, holds after activity,
     * and otherwise optionally cycles through the rotation.
     */
    private void tickAutoSwitch(ServerLevel level) {
        if (!this.autoSwitch || this.rotation.isEmpty()) {
            return;
        }
        // Pruning happens on every other check: the check's own stagger, taken modulo
        // STATUS_INTERVAL. If pruning empties the list, there is nothing left to show.
        if (Math.floorMod(level.getGameTime() + this.worldPosition.hashCode(), STATUS_INTERVAL) == 0L
                && this.pruneRotation(level) && this.rotation.isEmpty()) {
            return;
        }

        long now = level.getGameTime();
        // Seconds to ticks: the default of 5 s gives 100 ticks.
        long hold = this.holdSeconds * 20L;
        // The index is -1 when there is no camera or it has left the rotation. The scan then
        // starts at index 0.
        int currentIndex = this.camera == null ? -1 : this.rotation.indexOf(this.camera);

        // The current camera is busy: stay on it.
        if (currentIndex >= 0 && ScreenAutoSwitch.busy(level.getServer(), this.camera)) {
            this.lastActivity = now;
            return;
        }

        // Computed before the scan. Recent activity on the current camera delays quiet cycling,
        // but not a jump to another busy camera.
        boolean holding = currentIndex >= 0 && this.lastActivity != Long.MIN_VALUE && now - this.lastActivity < hold;

        // The screen searches the rotation, but the camera currently in view is the last pick.
        for (int step = 1; step <= this.rotation.size(); step++) {
            // Example: with size 3 and current index 1, the scan checks 2, 0, then 1. The current
            // camera itself is skipped by the equals check.
            GlobalPos candidate = this.rotation.get(Math.floorMod(currentIndex + step, this.rotation.size()));
            if (!candidate.equals(this.camera) && ScreenAutoSwitch.busy(level.getServer(), candidate)) {
                this.switchTo(candidate, now);
                this.lastActivity = now;
                return;
            }
        }

        if (holding) {
            return;
        }

        // Nothing is busy: pick the first camera, or cycle when allowed. MIN_VALUE is checked explicitly because
        // {@code now - Long.MIN_VALUE} overflows.
        if (currentIndex < 0) {
            // A screen not showing a rotation camera jumps to the first entry. holding is always
            // false here.
            this.switchTo(this.rotation.get(0), now);
        } else if (this.cycleWhenQuiet && this.rotation.size() > 1 && (this.lastSwitch == Long.MIN_VALUE
                                                                       || now - this.lastSwitch >= hold)) {
            // Wraps to the start, e.g. index 2 of 3 goes to 0.
            this.switchTo(this.rotation.get((currentIndex + 1) % this.rotation.size()), now);
        }
    }

    private void switchTo(GlobalPos camera, long now) {
        this.lastSwitch = now;
        this.setCamera(camera);
    }

    // ----- Size -----

    public int displayWidth() {
        return this.width;
    }

    public int displayHeight() {
        return this.height;
    }

    public void setSize(int width, int height) {
        this.width = Mth.clamp(width, MIN_WIDTH, MAX_WIDTH);
        this.height = Mth.clamp(height, MIN_HEIGHT, MAX_HEIGHT);
        this.setChanged();
        this.sync();
    }

    // ----- Refresh rate -----

    public int refreshHz() {
        return this.refreshHz;
    }

    public void setRefreshHz(int refreshHz) {
        this.refreshHz = Mth.clamp(refreshHz, MIN_REFRESH_HZ, MAX_REFRESH_HZ);
        this.setChanged();
        this.sync();
    }

    // ----- Owner -----

    @Nullable
    public UUID owner() {
        return this.owner;
    }

    public String ownerName() {
        return this.ownerName;
    }

    public void setOwner(@Nullable UUID owner, String name) {
        this.owner = owner;
        this.ownerName = name == null ? "" : name;
        this.setChanged();
    }

    // ----- Cached status -----

    public String cameraName() {
        return this.cameraName;
    }

    public boolean cameraOnline() {
        return this.cameraOnline;
    }

    public int detections() {
        return this.detections;
    }

    /** Direction the screen faces. */
    public Direction facing() {
        BlockState state = this.getBlockState();
        // Falls back to NORTH when the state has no FACING property.
        return state.hasProperty(MonitorScreenBlock.FACING) ? state.getValue(MonitorScreenBlock.FACING) : Direction.NORTH;
    }

    // ----- Ticking ------------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, MonitorScreenBlockEntity screen) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Staggered by position so screens do not all check on the same tick.
        if (Math.floorMod(serverLevel.getGameTime() + pos.hashCode(), AUTO_SWITCH_INTERVAL) == 0L) {
            screen.tickAutoSwitch(serverLevel);
        }
        // A freshly loaded screen starts at 0, so it refreshes on its first tick and then every
        // STATUS_INTERVAL ticks.
        if (--screen.statusCooldown > 0) {
            return;
        }
        screen.statusCooldown = STATUS_INTERVAL;
        // Clients are marked and resynced only when the cached values actually differ.
        if (screen.refreshStatus()) {
            screen.setChanged();
            screen.sync();
        }
    }

    /**
     * Refresh the cached status from the current camera's record. Only runs on the server.
     *
     * @return whether anything actually changed.
     */
    private boolean refreshStatus() {
        if (!(this.level instanceof ServerLevel level)) {
            return false;
        }
        String name = "";
        boolean online = false;
        int detectionCount = 0;
        if (this.camera != null) {
            CameraRecord record = CameraNetworkData.get(level.getServer()).camera(this.camera);
            if (record != null) {
                name = record.name();
                online = record.status().canStream();
                detectionCount = record.detectionCount();
            }
        }
        // Returns false when nothing changed, so callers skip setChanged and sync.
        if (name.equals(this.cameraName) && online == this.cameraOnline && detectionCount == this.detections) {
            return false;
        }
        this.cameraName = name;
        this.cameraOnline = online;
        this.detections = detectionCount;
        return true;
    }

    // ----- Client sync ---------------------------------------------------------

    /** Send the state to every client watching the chunk. */
    public void sync() {
        // Server-side only. level is null until the block entity is placed in a world.
        if (this.level == null || this.level.isClientSide()) {
            return;
        }
        this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), UPDATE_FLAGS);
    }

    private void loadData(CompoundTag tag) {
        this.readState(tag);
        // Absent means null, matching saveData, which writes Owner only when one is set.
        this.owner = tag.read("Owner", UUIDUtil.CODEC).orElse(null);
        this.ownerName = tag.getStringOr("OwnerName", "");
        this.rotation.clear();
        ListTag list = tag.getListOrEmpty("Rotation");
        // Loading keeps the same cap and no-duplicate rule as addToRotation. Entries whose
        // dimension cannot be parsed are dropped.
        for (int index = 0; index < list.size() && this.rotation.size() < MAX_ROTATION; index++) {
            GlobalPos pos = readPos(list.getCompoundOrEmpty(index));
            if (pos != null && !this.rotation.contains(pos)) {
                this.rotation.add(pos);
            }
        }
        // A missing value gives the default of 5. Stored values are clamped to 1–60.
        this.holdSeconds = tag.contains("HoldSeconds") ? Mth.clamp(tag.getIntOr("HoldSeconds", 0), MIN_HOLD_SECONDS, MAX_HOLD_SECONDS)
                : DEFAULT_HOLD_SECONDS;
        this.cycleWhenQuiet = tag.getBooleanOr("CycleWhenQuiet", false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        CompoundTag data = new CompoundTag();
        this.saveData(data);
        output.store("Data", CompoundTag.CODEC, data);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing Data tag loads as empty, so every field takes its fallback.
        this.loadData(input.read("Data", CompoundTag.CODEC).orElseGet(CompoundTag::new));
    }

    /** Everything, owner included. */
    private void saveData(CompoundTag tag) {
        // Shares writeState with getUpdateTag, so both store the same client fields.
        this.writeState(tag);
        if (this.owner != null) {
            tag.store("Owner", UUIDUtil.CODEC, this.owner);
        }
        tag.putString("OwnerName", this.ownerName);
        ListTag list = new ListTag();
        for (GlobalPos pos : this.rotation) {
            list.add(writePos(pos));
        }
        tag.put("Rotation", list);
        tag.putInt("HoldSeconds", this.holdSeconds);
        tag.putBoolean("CycleWhenQuiet", this.cycleWhenQuiet);
    }

    /**
     * Client state only: neither the owner nor the rotation list is sent.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Wrapped under "Data" like the saved form. A client loading this therefore reads the
        // owner as null and the rotation as empty.
        CompoundTag data = new CompoundTag();
        this.writeState(data);
        CompoundTag tag = new CompoundTag();
        tag.put("Data", data);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    // ----- Per-client state -----

    private void writeState(CompoundTag tag) {
        if (this.camera != null) {
            tag.put("Camera", writePos(this.camera));
        }
        tag.putBoolean("AutoSwitch", this.autoSwitch);
        tag.putInt("Width", this.width);
        tag.putInt("Height", this.height);
        tag.putInt("RefreshHz", this.refreshHz);
        tag.putString("CameraName", this.cameraName);
        tag.putBoolean("CameraOnline", this.cameraOnline);
        tag.putInt("Detections", this.detections);
    }

    private void readState(CompoundTag tag) {
        // A missing tag or an unparsable dimension leaves the screen with no camera.
        this.camera = tag.contains("Camera") ? readPos(tag.getCompoundOrEmpty("Camera")) : null;
        this.autoSwitch = tag.getBooleanOr("AutoSwitch", false);
        // A missing width reads 0 and clamps to 1, not the field default of 2. Height behaves the
        // same way.
        this.width = Mth.clamp(tag.getIntOr("Width", 0), MIN_WIDTH, MAX_WIDTH);
        this.height = Mth.clamp(tag.getIntOr("Height", 0), MIN_HEIGHT, MAX_HEIGHT);
        // Unlike width and height, a missing rate falls back to DEFAULT_REFRESH_HZ.
        this.refreshHz = tag.contains("RefreshHz") ? Mth.clamp(tag.getIntOr("RefreshHz", 0), MIN_REFRESH_HZ, MAX_REFRESH_HZ) : DEFAULT_REFRESH_HZ;
        this.cameraName = tag.getStringOr("CameraName", "");
        this.cameraOnline = tag.getBooleanOr("CameraOnline", false);
        this.detections = tag.getIntOr("Detections", 0);
    }

    /** Writes a {@link GlobalPos} as its dimension id and block coordinates. */
    private static CompoundTag writePos(GlobalPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Dimension", pos.dimension().identifier().toString());
        tag.putInt("X", pos.pos().getX());
        tag.putInt("Y", pos.pos().getY());
        tag.putInt("Z", pos.pos().getZ());
        return tag;
    }

    @Nullable
    private static GlobalPos readPos(CompoundTag tag) {
        // An empty or malformed dimension id gives null rather than a position in some default
        // dimension.
        Identifier dimension = Identifier.tryParse(tag.getStringOr("Dimension", ""));
        if (dimension == null) {
            return null;
        }
        return GlobalPos.of(
                ResourceKey.create(Registries.DIMENSION, dimension),
                new BlockPos(tag.getIntOr("X", 0), tag.getIntOr("Y", 0), tag.getIntOr("Z", 0))
        );
    }
}
