/*
 * Keeps the server-wide camera network as saved data attached to the overworld: camera records and
 * station records keyed by GlobalPos, plus a global event log. The register methods return any
 * existing record for a position, and mutations call setDirty so the storage persists the change.
 * A codec maps a CompoundTag to and from save and load, and get obtains the single instance
 * through the overworld's data storage. Logging writes to both the camera's log and the global
 * log. Views such as visibleTo, alarmSubscriptionsOf and summary filter the camera map on each
 * call.
 */
package net.valreren.cameramonitoring.data;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.camera.CameraType;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.events.EventLog;
import net.valreren.cameramonitoring.events.LogEntry;
import net.valreren.cameramonitoring.events.LogType;
import net.valreren.cameramonitoring.security.AccessControl;
import net.valreren.cameramonitoring.security.AccessLevel;

import org.jetbrains.annotations.Nullable;

/**
 * The camera network, persisted in the overworld's saved data.
 *
 * <p>Holds the camera records, the station records and the server-wide event log.
 */
public final class CameraNetworkData extends SavedData {

    private static final String DATA_NAME = "network";

    private final Map<GlobalPos, CameraRecord> cameras = new HashMap<>();
    private final Map<GlobalPos, StationRecord> stations = new HashMap<>();
    /**
     * Capacity is read from config when the object is built; log and the global log's setCapacity
     * reapply the current setting before each add.
     */
    private final EventLog globalLog = new EventLog(CMServerConfig.CONFIG.maxGlobalLogEntries.get());

    /**
     * Maps the stored CompoundTag to and from load and save, so persistence goes through the tag
     * methods below.
     */
    private static final Codec<CameraNetworkData> CODEC = CompoundTag.CODEC.xmap(
            CameraNetworkData::load,
            data -> data.save(new CompoundTag()));

    private static final SavedDataType<CameraNetworkData> TYPE = new SavedDataType<>(
            CameraMonitoring.id(DATA_NAME), CameraNetworkData::new, CODEC, null);

    public static SavedDataType<CameraNetworkData> type() {
        return TYPE;
    }

    /** The network data of {@code server}, stored with the overworld. */
    public static CameraNetworkData get(MinecraftServer server) {
        // Always uses the overworld's storage, so every dimension shares one network instance.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** Convenience overload for callers that only hold a level. */
    public static CameraNetworkData get(ServerLevel level) {
        return get(level.getServer());
    }

    // ----- cameras --------------------------------------------------------------------------

    @Nullable
    public CameraRecord camera(GlobalPos pos) {
        return cameras.get(pos);
    }

    public boolean hasCamera(GlobalPos pos) {
        return cameras.containsKey(pos);
    }

    public int cameraCount() {
        return cameras.size();
    }

    public int cameraCountOwnedBy(UUID player) {
        // Linear scan over all cameras; registerCamera calls it for each owned registration to
        // enforce the per-player cap.
        int count = 0;
        for (CameraRecord record : cameras.values()) {
            if (record.access().isOwner(player)) {
                count++;
            }
        }
        return count;
    }

    /** Adds (or returns the existing) record when the caps allow it, else {@code null}. */
    @Nullable
    public CameraRecord registerCamera(GlobalPos pos, CameraType type, String name,
                                       @Nullable UUID owner, @Nullable String ownerName, long gameTime) {
        // An existing record is returned before any cap check, so re-registering an occupied
        // position never fails because of the caps.
        CameraRecord existing = cameras.get(pos);
        if (existing != null) {
            return existing;
        }

        int worldCap = CMServerConfig.CONFIG.maxCamerasPerWorld.get();
        // A negative cap means unlimited. Example: with the world cap at 100 and 100 cameras
        // registered, the next new position gets null.
        if (worldCap >= 0 && cameras.size() >= worldCap) {
            return null;
        }

        // Ownerless cameras count toward the world cap only.
        if (owner != null) {
            int playerCap = CMServerConfig.CONFIG.maxCamerasPerPlayer.get();
            if (playerCap >= 0 && cameraCountOwnedBy(owner) >= playerCap) {
                return null;
            }
        }

        CameraRecord record = new CameraRecord(pos, type, name);
        record.access().setOwner(owner, ownerName);
        record.setInstalledGameTime(gameTime);
        cameras.put(pos, record);
        setDirty();
        return record;
    }

    @Nullable
    public CameraRecord removeCamera(GlobalPos pos) {
        // setDirty runs only when something was actually removed.
        CameraRecord removed = cameras.remove(pos);
        if (removed != null) {
            setDirty();
        }
        return removed;
    }

    /** All records, in no particular order, as a copy that can safely be kept. */
    public List<CameraRecord> allCameras() {
        // The list is new, but its elements are the same record objects the map holds.
        return new ArrayList<>(cameras.values());
    }

    /**
     * The cameras {@code player} may see, sorted by name. Linked cameras require
     * {@link AccessLevel#canView()}, unlinked ones {@link AccessLevel#canAdminister()}.
     */
    public List<CameraRecord> visibleTo(ServerPlayer player) {
        // Operator status is resolved once and passed into every levelOf call below.
        boolean op = AccessControl.isOperator(player);
        List<CameraRecord> out = new ArrayList<>();
        for (CameraRecord record : cameras.values()) {
            // Unlinked cameras need the stronger administer permission to appear, not just view.
            boolean visible = record.isLinked()
                    ? record.access().levelOf(player.getUUID(), op).canView()
                    : record.access().levelOf(player.getUUID(), op).canAdminister();
            if (visible) {
                out.add(record);
            }
        }
        // Case-insensitive, so "alpha" sorts before "Beta".
        out.sort(Comparator.comparing(CameraRecord::name, String.CASE_INSENSITIVE_ORDER));
        return out;
    }

    /** The cameras {@code player} receives alarms from, ignoring operator status. */
    public List<CameraRecord> alarmSubscriptionsOf(UUID player) {
        List<CameraRecord> out = new ArrayList<>();
        for (CameraRecord record : cameras.values()) {
            // Passing false means operator status alone grants no alarm subscription.
            AccessLevel level = record.access().levelOf(player, false);
            if (level.canReceiveAlarms()) {
                out.add(record);
            }
        }
        return out;
    }

    // ----- stations ---------------------------------------------------------------------------

    @Nullable
    public StationRecord station(GlobalPos pos) {
        return stations.get(pos);
    }

    public StationRecord registerStation(GlobalPos pos, String name, @Nullable UUID owner,
                                         @Nullable String ownerName) {
        // Unlike cameras, stations have no caps, so this never returns null.
        StationRecord existing = stations.get(pos);
        if (existing != null) {
            return existing;
        }
        StationRecord record = new StationRecord(pos, name);
        record.access().setOwner(owner, ownerName);
        stations.put(pos, record);
        setDirty();
        return record;
    }

    @Nullable
    public StationRecord removeStation(GlobalPos pos) {
        StationRecord removed = stations.remove(pos);
        if (removed != null) {
            setDirty();
        }
        return removed;
    }

    public List<StationRecord> allStations() {
        return new ArrayList<>(stations.values());
    }

    // ----- logs ------------------------------------------------------------------------------

    public EventLog globalLog() {
        return globalLog;
    }

    /** Appends to the global log and, when a camera is given, to that camera's log. */
    public void log(ServerLevel level, @Nullable CameraRecord camera, LogType type, String primary, String secondary) {
        // Network-wide entries with no camera are recorded at BlockPos.ZERO.
        LogEntry entry = LogEntry.of(level.getGameTime(), level.getOverworldClockTime(), type,
                camera != null ? camera.blockPos() : BlockPos.ZERO, primary, secondary);
        if (camera != null) {
            // Capacity is reapplied from config on every call, so a changed limit affects the next
            // entry.
            camera.log().setCapacity(CMServerConfig.CONFIG.maxLogEntriesPerCamera.get());
            camera.log().add(entry);
        }
        globalLog.setCapacity(CMServerConfig.CONFIG.maxGlobalLogEntries.get());
        globalLog.add(entry);
        setDirty();
    }

    /** Drops log entries older than the configured retention; a negative retention keeps everything. */
    public void pruneLogs(long gameTime) {
        int retentionMinutes = CMServerConfig.CONFIG.logRetentionMinutes.get();
        if (retentionMinutes < 0) {
            return;
        }
        // At 20 ticks per second, 30 minutes gives 30 * 60 * 20 = 36000 ticks. The long literals
        // keep the product from overflowing int.
        long retentionTicks = retentionMinutes * 60L * 20L;
        boolean changed = globalLog.pruneOlderThan(gameTime, retentionTicks);
        for (CameraRecord camera : cameras.values()) {
            // The non-short-circuit |= still prunes every camera's log after the first change is
            // seen.
            changed |= camera.log().pruneOlderThan(gameTime, retentionTicks);
        }
        if (changed) {
            setDirty();
        }
    }

    /** Marks every camera unloaded so stale "online" state does not linger. */
    public void markAllUnloaded() {
        // No setDirty here because the loaded flag and the counters it clears are not saved.
        for (CameraRecord camera : cameras.values()) {
            camera.setLoaded(false);
        }
    }

    // ----- summaries -------------------------------------------------------------------------

    public record Summary(int total, int online, int alarming) {}

    /**
     * Cache fields are not written by save.
     */
    private Summary cachedSummary = new Summary(0, 0, 0);
    private long summaryComputedAt = Long.MIN_VALUE;

    /**
     * A cached tally of the linked cameras. Recomputed at most once per {@code maxAgeTicks}.
     */
    public Summary summary(long gameTime, int maxAgeTicks) {
        // Long.MIN_VALUE marks "never computed" and skips the subtraction. Example: computed at
        // 100 with maxAgeTicks 20, a call at 119 returns the cache and a call at 120 recomputes.
        if (summaryComputedAt != Long.MIN_VALUE && gameTime - summaryComputedAt < maxAgeTicks) {
            return cachedSummary;
        }
        int total = 0;
        int online = 0;
        int alarming = 0;
        for (CameraRecord camera : cameras.values()) {
            // Unlinked cameras are excluded from all three counts.
            if (!camera.isLinked()) {
                continue;
            }
            total++;
            if (camera.status().canStream()) {
                online++;
            }
            // Counts as alarming only while a runtime detection count is set; setLoaded(false)
            // clears it.
            if (camera.detectionCount() > 0) {
                alarming++;
            }
        }
        cachedSummary = new Summary(total, online, alarming);
        summaryComputedAt = gameTime;
        return cachedSummary;
    }

    // ----- persistence -------------------------------------------------------------------------

    public CompoundTag save(CompoundTag tag) {
        ListTag camerasTag = new ListTag();
        for (CameraRecord camera : cameras.values()) {
            // Written in map iteration order; load keys records by position, so the order does not
            // matter.
            camerasTag.add(camera.save());
        }
        tag.put("Cameras", camerasTag);

        ListTag stationsTag = new ListTag();
        for (StationRecord station : stations.values()) {
            stationsTag.add(station.save());
        }
        tag.put("Stations", stationsTag);

        tag.put("Log", globalLog.save());
        return tag;
    }

    private static CameraNetworkData load(CompoundTag tag) {
        // The new instance starts empty with config-sized logs, then is filled from the tag.
        CameraNetworkData data = new CameraNetworkData();
        ListTag camerasTag = tag.getListOrEmpty("Cameras");
        for (int i = 0; i < camerasTag.size(); i++) {
            CameraRecord camera = CameraRecord.load(camerasTag.getCompoundOrEmpty(i));
            // Records whose dimension identifier fails to parse come back null and are dropped.
            if (camera != null) {
                // Keyed by the record's own position; a duplicate position in the list overwrites
                // the earlier record.
                data.cameras.put(camera.pos(), camera);
            }
        }

        ListTag stationsTag = tag.getListOrEmpty("Stations");
        for (int i = 0; i < stationsTag.size(); i++) {
            StationRecord station = StationRecord.load(stationsTag.getCompoundOrEmpty(i));
            if (station != null) {
                data.stations.put(station.pos(), station);
            }
        }

        data.globalLog.load(tag.getListOrEmpty("Log"));
        return data;
    }
}
