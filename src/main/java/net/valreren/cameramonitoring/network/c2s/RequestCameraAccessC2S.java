/*
 * Asks the server for access to the camera at a global position and records which UI the request
 * came from. The position is encoded first, then the source enum.
 */
package net.valreren.cameramonitoring.network.c2s;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.network.NetEnums;

/**
 * Player → Server: request access to a camera, tagged with the UI it came from.
 */
public record RequestCameraAccessC2S(GlobalPos camera, NetEnums.UiSource source) implements CustomPacketPayload {

    public static final Type<RequestCameraAccessC2S> TYPE = new Type<>(CameraMonitoring.id("request_camera_access"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestCameraAccessC2S> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                GlobalPos.STREAM_CODEC.encode(buf, pkt.camera);
                // On decode, an unknown source id becomes STATION through the enum codec's
                // fallback. A request with a bad source is therefore read as coming from a station
                // instead of being rejected.
                NetEnums.UiSource.STREAM_CODEC.encode(buf, pkt.source);
            },
            buf -> new RequestCameraAccessC2S(
                    GlobalPos.STREAM_CODEC.decode(buf),
                    NetEnums.UiSource.STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
