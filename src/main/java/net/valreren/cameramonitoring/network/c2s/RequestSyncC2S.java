/*
 * Asks the server for a snapshot of one kind, with an optional camera target. The four builders
 * pair each kind with its target: the camera list and global log carry no target, while details
 * and the camera log carry a camera.
 */
package net.valreren.cameramonitoring.network.c2s;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.network.NetEnums;

/**
 * Player → Server: pull a snapshot of the given kind, optionally for one target camera.
 */
public record RequestSyncC2S(NetEnums.SyncKind kind, Optional<GlobalPos> target)
        implements CustomPacketPayload {

    public static final Type<RequestSyncC2S> TYPE = new Type<>(CameraMonitoring.id("request_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestSyncC2S> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                NetEnums.SyncKind.STREAM_CODEC.encode(buf, pkt.kind);
                // The optional codec writes a presence boolean first and writes the position only
                // when one is present, so an empty target costs one byte.
                ByteBufCodecs.optional(GlobalPos.STREAM_CODEC).encode(buf, pkt.target);
            },
            buf -> new RequestSyncC2S(
                    NetEnums.SyncKind.STREAM_CODEC.decode(buf),
                    ByteBufCodecs.optional(GlobalPos.STREAM_CODEC).decode(buf)));

    /**
     * Carries no target, since the whole camera list is requested.
     */
    public static RequestSyncC2S cameraList() {
        return new RequestSyncC2S(NetEnums.SyncKind.CAMERA_LIST, Optional.empty());
    }

    /**
     * Details and the camera log below both wrap the camera in Optional.of. A null camera
     * therefore throws here, when the packet is built, rather than at encode time.
     */
    public static RequestSyncC2S details(GlobalPos camera) {
        return new RequestSyncC2S(NetEnums.SyncKind.CAMERA_DETAILS, Optional.of(camera));
    }

    public static RequestSyncC2S cameraLog(GlobalPos camera) {
        return new RequestSyncC2S(NetEnums.SyncKind.CAMERA_LOG, Optional.of(camera));
    }

    /**
     * Like cameraList, the global log request carries no target.
     */
    public static RequestSyncC2S globalLog() {
        return new RequestSyncC2S(NetEnums.SyncKind.GLOBAL_LOG, Optional.empty());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
