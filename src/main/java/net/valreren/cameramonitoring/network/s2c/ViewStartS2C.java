/*
 * Describes a camera view to the client as it begins: the camera snapshot, the viewer's access
 * level, whether configuration is allowed, the yaw and pitch limits, and the active view modules
 * with their settings. The two private list codecs are built from element codecs and feed
 * STREAM_CODEC. STREAM_CODEC writes the fixed fields first and the two lists last, and reads them
 * back in the same order.
 */
package net.valreren.cameramonitoring.network.s2c;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.security.AccessLevel;

/**
 * Server -> client: a camera view starts. {@code viewModules} and {@code moduleSettings} are
 * parallel lists: the active modules that affect the view and their settings.
 */
public record ViewStartS2C(CameraSnapshot camera, AccessLevel access, boolean allowConfiguration, float baseYaw,
                           float panRange, float minPitch, float maxPitch, List<Identifier> viewModules,
                           List<CompoundTag> moduleSettings) implements CustomPacketPayload {

    public static final Type<ViewStartS2C> TYPE = new Type<>(CameraMonitoring.id("view_start"));

    /**
     * Reads and writes an Identifier through the buffer's own identifier methods, which gives the
     * list builder an element codec to wrap.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Identifier> ID_CODEC =
            StreamCodec.of((buf, id) -> buf.writeIdentifier(id), buf -> buf.readIdentifier());

    /**
     * At most 16 module ids fit, because ByteBufCodecs.list(16) rejects a longer list when
     * encoding or decoding.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<Identifier>> MODULES_CODEC =
            ID_CODEC.apply(ByteBufCodecs.list(16));

    /**
     * COMPOUND_TAG is declared on a plainer buffer type, so cast() narrows it to
     * RegistryFriendlyByteBuf before the same 16-entry cap is applied; entry i belongs to module i
     * in viewModules.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<CompoundTag>> SETTINGS_CODEC =
            ByteBufCodecs.COMPOUND_TAG.<RegistryFriendlyByteBuf>cast().apply(ByteBufCodecs.list(16));

    public static final StreamCodec<RegistryFriendlyByteBuf, ViewStartS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                CameraSnapshot.STREAM_CODEC.encode(buf, payload.camera);
                AccessLevel.STREAM_CODEC.encode(buf, payload.access);
                // The boolean and the four floats sit between the access level and the lists;
                // reordering any write without the matching read shifts every later field.
                buf.writeBoolean(payload.allowConfiguration);
                buf.writeFloat(payload.baseYaw);
                buf.writeFloat(payload.panRange);
                buf.writeFloat(payload.minPitch);
                buf.writeFloat(payload.maxPitch);
                MODULES_CODEC.encode(buf, payload.viewModules);
                SETTINGS_CODEC.encode(buf, payload.moduleSettings);
            },
            buf -> new ViewStartS2C(CameraSnapshot.STREAM_CODEC.decode(buf), AccessLevel.STREAM_CODEC.decode(buf),
                    buf.readBoolean(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    MODULES_CODEC.decode(buf), SETTINGS_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
