/*
 * Holds one station's dimension-qualified position, its renameable name and an AccessControl, and
 * converts them to and from a CompoundTag. save writes Dimension, X, Y, Z, Name and Access. load
 * reads the same keys, with defaults for missing values, and gives up only when the dimension
 * cannot be parsed.
 */
package net.valreren.cameramonitoring.data;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.valreren.cameramonitoring.security.AccessControl;

import org.jetbrains.annotations.Nullable;

/**
 * Everything the mod remembers about one monitoring station: where it is, what it is called, and
 * who may use it. The station twin of {@link CameraRecord}.
 */
public final class StationRecord {

    /**
     * The position is the record's identity and never changes; only the name can be set.
     */
    private final GlobalPos pos;
    private String name;

    /**
     * Final and filled in place by load; callers change permissions through access().
     */
    private final AccessControl access = new AccessControl();

    public StationRecord(GlobalPos pos, String name) {
        this.pos = pos;
        this.name = name;
    }

    public GlobalPos pos() {
        return pos;
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AccessControl access() {
        return access;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Stored as the identifier's string form, which load parses back with Identifier.tryParse.
        tag.putString("Dimension", pos.dimension().identifier().toString());
        tag.putInt("X", pos.pos().getX());
        tag.putInt("Y", pos.pos().getY());
        tag.putInt("Z", pos.pos().getZ());
        tag.putString("Name", name);
        tag.put("Access", access.save());
        return tag;
    }

    /** Null when the dimension is missing or unparsable, as for camera records. */
    @Nullable
    public static StationRecord load(CompoundTag tag) {
        // When tryParse rejects the stored string, the whole record is dropped instead of being
        // placed in a made-up dimension.
        Identifier dimId = Identifier.tryParse(tag.getStringOr("Dimension", ""));
        if (dimId == null) {
            return null;
        }
        // Missing coordinates default to 0.
        GlobalPos pos = GlobalPos.of(
                ResourceKey.create(Registries.DIMENSION, dimId),
                new BlockPos(tag.getIntOr("X", 0), tag.getIntOr("Y", 0), tag.getIntOr("Z", 0)));
        StationRecord record = new StationRecord(pos, tag.getStringOr("Name", ""));
        // A missing Access entry yields an empty compound for AccessControl.load.
        record.access.load(tag.getCompoundOrEmpty("Access"));
        return record;
    }
}
