/*
 * Holds one camera's persistent settings and its runtime-only live state. save writes the
 * position, type, name, enabled and linked flags, install time, access control, event log and
 * module identifiers, and the static load restores them for the network data. Yaw, pitch, zoom,
 * detection count and viewers are never saved; updateLiveState and the viewer methods set them,
 * and setLoaded(false) clears the detection count and viewers. status folds the linked, enabled
 * and loaded flags into one value.
 */
package net.valreren.cameramonitoring.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.valreren.cameramonitoring.camera.CameraStatus;
import net.valreren.cameramonitoring.camera.CameraType;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.events.EventLog;
import net.valreren.cameramonitoring.security.AccessControl;

import org.jetbrains.annotations.Nullable;

/**
 * Everything the mod remembers about one camera: where it is, what it is called, who owns it, who
 * may view it, its event log, and the identifiers of the modules mounted on it.
 */
public final class CameraRecord {

    private final GlobalPos pos;
    private CameraType type;
    private String name;

    private final AccessControl access = new AccessControl();
    /**
     * Capacity comes from config when the record is built; the network's log method reapplies it
     * before each add.
     */
    private final EventLog log;

    private boolean enabled = true;
    /**
     * New records start linked and enabled, and load uses the same defaults for missing keys.
     */
    private boolean linked = true;
    private long installedGameTime;

    /** Identifiers of the modules mounted on the camera. */
    private final List<Identifier> moduleIds = new ArrayList<>();

    // Runtime-only state, never persisted.
    private transient boolean loaded;
    /**
     * Like the fields below, save never writes this, so it resets after a reload.
     */
    private transient float yaw;
    private transient float pitch;
    /**
     * Starts at 1.0 rather than 0.
     */
    private transient float zoom = 1.0F;
    private transient int detectionCount;
    /**
     * Counts active viewers; addViewer and removeViewer adjust it, and unloading resets it.
     */
    private transient int viewers;

    public CameraRecord(GlobalPos pos, CameraType type, String name) {
        this.pos = pos;
        this.type = type;
        this.name = name;
        this.log = new EventLog(CMServerConfig.CONFIG.maxLogEntriesPerCamera.get());
    }

    // ----- identity --------------------------------------------------------------------------

    public GlobalPos pos() {
        return pos;
    }

    public BlockPos blockPos() {
        return pos.pos();
    }

    public ResourceKey<Level> dimension() {
        return pos.dimension();
    }

    public CameraType type() {
        return type;
    }

    public void setType(CameraType type) {
        this.type = type;
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // ----- ownership and logs -----------------------------------------------------------------

    public AccessControl access() {
        return access;
    }

    public EventLog log() {
        return log;
    }

    @Nullable
    public UUID owner() {
        return access.owner();
    }

    public long installedGameTime() {
        return installedGameTime;
    }

    public void setInstalledGameTime(long installedGameTime) {
        this.installedGameTime = installedGameTime;
    }

    // ----- state flags -------------------------------------------------------------------------

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Unloading also clears the detection count and viewers. */
    public void setLoaded(boolean loaded) {
        // Clearing these means summary stops counting an unloaded camera as alarming, and viewer
        // counts restart from zero.
        this.loaded = loaded;
        if (!loaded) {
            detectionCount = 0;
            viewers = 0;
        }
    }

    /** The camera's current status, derived from its flags. */
    public CameraStatus status() {
        // Checks run in priority order: a camera that is both unlinked and disabled reports
        // UNLINKED. Only a linked, enabled, loaded camera is ONLINE.
        if (!linked) {
            return CameraStatus.UNLINKED;
        }
        if (!enabled) {
            return CameraStatus.DISABLED;
        }
        return loaded ? CameraStatus.ONLINE : CameraStatus.OFFLINE;
    }

    // ----- modules -----------------------------------------------------------------------------

    public List<Identifier> moduleIds() {
        // Returns an unmodifiable copy, so callers cannot change the stored list.
        return List.copyOf(moduleIds);
    }

    public void setModuleIds(List<Identifier> ids) {
        // Replaces the whole list. Passing the result of moduleIds() is fine because that is a
        // separate copy.
        moduleIds.clear();
        moduleIds.addAll(ids);
    }

    // ----- live state (runtime only) --------------------------------------------------------------

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    public float zoom() {
        return zoom;
    }

    /**
     * All four live fields are replaced together on each update.
     */
    public void updateLiveState(float yaw, float pitch, float zoom, int detectionCount) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.zoom = zoom;
        this.detectionCount = detectionCount;
    }

    public int detectionCount() {
        return detectionCount;
    }

    public int viewers() {
        return viewers;
    }

    public void addViewer() {
        viewers++;
    }

    public void removeViewer() {
        // Floors at zero, so a remove after setLoaded(false) has reset the count cannot go
        // negative.
        viewers = Math.max(0, viewers - 1);
    }

    // ----- persistence ----------------------------------------------------------------------------

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // The dimension is stored as its identifier string and the coordinates as separate ints;
        // load rebuilds the GlobalPos from these keys.
        tag.putString("Dimension", pos.dimension().identifier().toString());
        tag.putInt("X", pos.pos().getX());
        tag.putInt("Y", pos.pos().getY());
        tag.putInt("Z", pos.pos().getZ());
        tag.putString("Type", type.getSerializedName());
        tag.putString("Name", name);
        tag.putBoolean("Enabled", enabled);
        tag.putBoolean("Linked", linked);
        tag.putLong("Installed", installedGameTime);
        tag.put("Access", access.save());
        tag.put("Log", log.save());

        ListTag mods = new ListTag();
        for (Identifier id : moduleIds) {
            mods.add(StringTag.valueOf(id.toString()));
        }
        tag.put("Modules", mods);
        return tag;
    }

    @Nullable
    public static CameraRecord load(CompoundTag tag) {
        // A dimension string that does not parse yields no record; the network load skips it.
        Identifier dimId = Identifier.tryParse(tag.getStringOr("Dimension", ""));
        if (dimId == null) {
            return null;
        }
        GlobalPos pos = GlobalPos.of(
                ResourceKey.create(Registries.DIMENSION, dimId),
                new BlockPos(tag.getIntOr("X", 0), tag.getIntOr("Y", 0), tag.getIntOr("Z", 0)));

        // STANDARD is passed as the fallback type when the stored name is not recognised.
        CameraRecord record = new CameraRecord(pos, CameraType.byName(tag.getStringOr("Type", ""), CameraType.STANDARD),
                tag.getStringOr("Name", ""));
        // Defaults match the constructor's initial flags, so older tags without these keys load as
        // linked and enabled.
        record.enabled = tag.getBooleanOr("Enabled", true);
        record.linked = tag.getBooleanOr("Linked", true);
        record.installedGameTime = tag.getLongOr("Installed", 0L);
        // Access and log are loaded into the existing final objects rather than replaced.
        record.access.load(tag.getCompoundOrEmpty("Access"));
        record.log.load(tag.getListOrEmpty("Log"));

        ListTag mods = tag.getListOrEmpty("Modules");
        for (int i = 0; i < mods.size(); i++) {
            // Module identifiers that fail to parse are skipped.
            Identifier id = Identifier.tryParse(mods.getStringOr(i, ""));
            if (id != null) {
                record.moduleIds.add(id);
            }
        }
        return record;
    }
}
