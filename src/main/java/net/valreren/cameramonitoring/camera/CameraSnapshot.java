/*
 * Packs what one player may see about a camera into an immutable record for sending to the client.
 * The of method builds it on the server from a CameraRecord, working out the viewer's AccessLevel
 * and whether the location is shown, and withAccess can lower that level further. write and read
 * encode the fields in one fixed order for STREAM_CODEC, and LIST_STREAM_CODEC sends up to 4096
 * snapshots as a list. On the client, resolveModules and hasModule work from the module ids
 * carried in the snapshot.
 */
package net.valreren.cameramonitoring.camera;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.security.AccessLevel;

/** Per-player view of one camera as sent to the client. */
public record CameraSnapshot(
        GlobalPos pos,
        String name,
        CameraType type,
        CameraStatus status,
        AccessLevel access,
        List<Identifier> modules,
        int slots,
        boolean passwordProtected,
        boolean locationVisible,
        int detections,
        int viewers,
        float yaw,
        float pitch,
        float zoom,
        float maxZoom,
        String owner
) {

    public static final StreamCodec<RegistryFriendlyByteBuf, CameraSnapshot> STREAM_CODEC =
            StreamCodec.of(CameraSnapshot::write, CameraSnapshot::read);

    /**
     * Lists longer than 4096 entries fail to encode or decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<CameraSnapshot>> LIST_STREAM_CODEC =
            STREAM_CODEC.apply(ByteBufCodecs.list(4096));

    /** Builds the snapshot from the authoritative record for one specific viewer. */
    public static CameraSnapshot of(CameraRecord record, ServerPlayer viewer, float maxZoom) {
        AccessLevel level = record.access().levelOf(viewer);
        // The owner always sees the location, even when their access level alone would hide it.
        boolean showLocation = level.canSeeLocation()
                || record.access().isOwner(viewer.getUUID());
        String ownerName = record.access().ownerName();

        // Values such as yaw, pitch, zoom and viewer count are copied as they stand at build time,
        // and maxZoom comes from the caller. A null owner name becomes an empty string because
        // write cannot encode null.
        return new CameraSnapshot(
                record.pos(),
                record.name(),
                record.type(),
                record.status(),
                level,
                record.moduleIds(),
                usableSlots(record.type()),
                record.access().hasPassword(),
                showLocation,
                record.detectionCount(),
                record.viewers(),
                record.yaw(),
                record.pitch(),
                record.zoom(),
                maxZoom,
                ownerName == null ? "" : ownerName
        );
    }

    /** Caps the view access at the given level (keeps location visibility). */
    public CameraSnapshot withAccess(AccessLevel ceiling) {
        // atMost picks the lower of the two levels; when nothing changes, the same instance is
        // returned instead of a new one.
        AccessLevel clamped = access.atMost(ceiling);
        return clamped == access ? this
                : new CameraSnapshot(pos, name, type, status, clamped, modules, slots,
                passwordProtected, locationVisible, detections, viewers, yaw, pitch, zoom, maxZoom, owner);
    }

    public static int usableSlots(CameraType type) {
        // The config can lower the slot count below the type's but never raise it: with a type of
        // 3 slots, a config of 2 gives 2 and a config of 5 gives 3.
        return Math.min(type.moduleSlots(), CMServerConfig.CONFIG.maxModulesPerCamera.get());
    }

    /** The resolvable module types; unknown ids are skipped. */
    public List<CameraModuleType> resolveModules() {
        List<CameraModuleType> resolved = new ArrayList<>(modules.size());
        for (Identifier id : modules) {
            CameraModuleType type = CameraModuleTypes.get(id);
            if (type != null) {
                resolved.add(type);
            }
        }
        // Keeps the order of modules.
        return resolved;
    }

    public boolean hasModule(CameraModuleType type) {
        return modules.contains(type.id());
    }

    /**
     * Field order here must match read exactly, since the stream has no keys; an added or moved
     * field must change both methods.
     */
    private static void write(RegistryFriendlyByteBuf buf, CameraSnapshot s) {
        GlobalPos.STREAM_CODEC.encode(buf, s.pos);
        // The name is limited to 64 characters and the owner to 32; longer strings fail to encode.
        buf.writeUtf(s.name, 64);
        CameraType.STREAM_CODEC.encode(buf, s.type);
        CameraStatus.STREAM_CODEC.encode(buf, s.status);
        AccessLevel.STREAM_CODEC.encode(buf, s.access);
        // Modules go as a VarInt count followed by that many identifiers.
        buf.writeVarInt(s.modules.size());
        for (Identifier id : s.modules) {
            buf.writeIdentifier(id);
        }
        buf.writeVarInt(s.slots);
        buf.writeBoolean(s.passwordProtected);
        buf.writeBoolean(s.locationVisible);
        buf.writeVarInt(s.detections);
        buf.writeVarInt(s.viewers);
        buf.writeFloat(s.yaw);
        buf.writeFloat(s.pitch);
        buf.writeFloat(s.zoom);
        buf.writeFloat(s.maxZoom);
        buf.writeUtf(s.owner, 32);
    }

    private static CameraSnapshot read(RegistryFriendlyByteBuf buf) {
        GlobalPos pos = GlobalPos.STREAM_CODEC.decode(buf);
        String name = buf.readUtf(64);
        CameraType type = CameraType.STREAM_CODEC.decode(buf);
        CameraStatus status = CameraStatus.STREAM_CODEC.decode(buf);
        AccessLevel access = AccessLevel.STREAM_CODEC.decode(buf);
        int moduleCount = buf.readVarInt();
        // The list is built from the count read off the buffer, then List.copyOf makes it
        // unmodifiable.
        List<Identifier> modules = new ArrayList<>(moduleCount);
        for (int i = 0; i < moduleCount; i++) {
            modules.add(buf.readIdentifier());
        }
        // Java evaluates constructor arguments left to right, so the reads below consume the
        // buffer in the order write produced it: slots, password flag, location flag, detections,
        // viewers, yaw, pitch, zoom, maxZoom, owner.
        return new CameraSnapshot(
                pos, name, type, status, access,
                List.copyOf(modules),
                buf.readVarInt(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readUtf(32)
        );
    }
}
