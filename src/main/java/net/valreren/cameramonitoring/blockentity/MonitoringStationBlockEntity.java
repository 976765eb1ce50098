/*
 * Keeps a monitoring station block in step with the shared camera network data. On the server,
 * serverTick runs refresh once every REFRESH_INTERVAL ticks at a per-position offset. refresh
 * registers the station if needed, reads a camera count summary, flips the block's ACTIVE property
 * and pushes changed values to clients. The counts, name and password flag are kept in fields that
 * are saved to disk and copied into the client update tag. On the client, where record() returns
 * null, the getters fall back to these cached values.
 */
package net.valreren.cameramonitoring.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.valreren.cameramonitoring.block.MonitoringStationBlock;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.StationRecord;
import net.valreren.cameramonitoring.registry.CMBlockEntities;

import org.jetbrains.annotations.Nullable;

public class MonitoringStationBlockEntity extends BlockEntity {

    /**
     * Ticks between refreshes, two seconds at 20 ticks per second; it is also passed, with the
     * game time, to the network summary.
     */
    private static final int REFRESH_INTERVAL = 40;

    /**
     * Last values seen by refresh. On the server they only serve change detection; on the client
     * they are the only source, filled from the update tag by loadAdditional.
     */
    private String cachedName = "";
    private int onlineCameras;
    private int totalCameras;
    private int alarmingCameras;
    private boolean cachedProtected;

    public MonitoringStationBlockEntity(BlockPos pos, BlockState state) {
        super(CMBlockEntities.MONITORING_STATION.get(), pos, state);
    }

    public GlobalPos globalPos() {
        // Key for this station in CameraNetworkData; before a level is attached it uses the
        // overworld as the dimension.
        return GlobalPos.of(level == null ? Level.OVERWORLD : level.dimension(), worldPosition);
    }

    /** The authoritative record, fetched live on the server; null on the client. */
    @Nullable
    public StationRecord record() {
        return level instanceof ServerLevel serverLevel
                ? CameraNetworkData.get(serverLevel).station(globalPos()) : null;
    }

    public String stationName() {
        StationRecord record = record();
        // The server reads the live record name; the client, or a server without a record, gets
        // the cached name, which is empty until the first sync or load.
        return record != null ? record.name() : cachedName;
    }

    public int onlineCameras() {
        return onlineCameras;
    }

    public int totalCameras() {
        return totalCameras;
    }

    public int alarmingCameras() {
        return alarmingCameras;
    }

    public boolean isPasswordProtected() {
        StationRecord record = record();
        return record != null ? record.access().hasPassword() : cachedProtected;
    }

    public boolean isPowered() {
        if (level == null) {
            return false;
        }
        // With requireStationPowered off, any station in a level counts as powered; otherwise it
        // needs a redstone signal from a neighbour.
        if (!CMServerConfig.CONFIG.requireStationPowered.get()) {
            return true;
        }
        return level.hasNeighborSignal(worldPosition);
    }

    public static void serverTick(
            Level level, BlockPos pos, BlockState state, MonitoringStationBlockEntity station) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Staggers stations so they don't all refresh on the same tick, and floorMod keeps the
        // offset in 0..39 even for a negative hash. For an offset of 7, refresh runs at game times
        // 33, 73, 113 and so on.
        if ((level.getGameTime() + Math.floorMod(pos.hashCode(), REFRESH_INTERVAL)) % REFRESH_INTERVAL != 0L) {
            return;
        }
        station.refresh(serverLevel, state);
    }

    private void refresh(ServerLevel serverLevel, BlockState state) {
        CameraNetworkData data = CameraNetworkData.get(serverLevel);
        StationRecord record = data.station(globalPos());
        if (record == null) {
            // Registers the station if no record exists yet.
            record = data.registerStation(globalPos(), "Monitoring Station", null, null);
        }

        // The summary is queried without any station argument, using the current game time and the
        // refresh interval.
        CameraNetworkData.Summary summary = data.summary(serverLevel.getGameTime(), REFRESH_INTERVAL);
        int online = summary.online();
        int total = summary.total();
        int alarming = summary.alarming();
        // The station turns ACTIVE only when it is powered and at least one camera is online; with
        // zero online it goes inactive even when powered.
        boolean shouldBeActive = isPowered() && online > 0;

        boolean changed = online != onlineCameras
                || total != totalCameras
                || alarming != alarmingCameras
                || !record.name().equals(cachedName)
                || cachedProtected != record.access().hasPassword();
        // Computed before the fields below are overwritten, since afterwards alarming would always
        // equal alarmingCameras.
        boolean alarmingChanged = alarming != alarmingCameras;

        onlineCameras = online;
        totalCameras = total;
        alarmingCameras = alarming;
        cachedName = record.name();
        cachedProtected = record.access().hasPassword();

        if (state.hasProperty(MonitoringStationBlock.ACTIVE)
                && state.getValue(MonitoringStationBlock.ACTIVE) != shouldBeActive) {
            // UPDATE_ALL notifies neighbours and sends the new state to clients. An ACTIVE flip also
            // forces a data sync.
            serverLevel.setBlock(worldPosition, state.setValue(MonitoringStationBlock.ACTIVE, shouldBeActive),
                    Block.UPDATE_ALL);
            changed = true;
        }

        if (changed) {
            // setChanged marks the entity for saving, and sendBlockUpdated sends the update packet
            // from getUpdatePacket so clients get the new cached values. getBlockState is read
            // after any setBlock above, so it carries the new ACTIVE value.
            setChanged();
            serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
        if (alarmingChanged) {
            // Only a change in the alarm count notifies neighbours that read this block's analog
            // output signal, such as comparators.
            serverLevel.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        }
    }

    /**
     * Shared by the disk save and the client sync, so both carry the same five keys inside a Data
     * compound.
     */
    private void saveData(CompoundTag tag) {
        tag.putString("CachedName", cachedName);
        tag.putInt("Online", onlineCameras);
        tag.putInt("Total", totalCameras);
        tag.putInt("Alarming", alarmingCameras);
        tag.putBoolean("Protected", cachedProtected);
    }

    private void loadData(CompoundTag tag) {
        // Missing keys fall back to empty, zero or false, so a tag without them loads as a fresh
        // station.
        cachedName = tag.getStringOr("CachedName", "");
        onlineCameras = tag.getIntOr("Online", 0);
        totalCameras = tag.getIntOr("Total", 0);
        alarmingCameras = tag.getIntOr("Alarming", 0);
        cachedProtected = tag.getBooleanOr("Protected", false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        CompoundTag tag = new CompoundTag();
        saveData(tag);
        output.store("Data", CompoundTag.CODEC, tag);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // An absent Data entry yields an empty tag, which loadData turns into defaults.
        loadData(input.read("Data", CompoundTag.CODEC).orElseGet(CompoundTag::new));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Uses the same Data wrapper as saveAdditional so loadAdditional on the client finds the
        // values under the same key; the registries argument is not used.
        CompoundTag wrapper = new CompoundTag();
        CompoundTag tag = new CompoundTag();
        saveData(tag);
        wrapper.put("Data", tag);
        return wrapper;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
