/*
 * Sends the zoom level chosen during a camera view as a single float.
 */
package net.valreren.cameramonitoring.network.c2s;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;

/**
 * Player → Server: zoom level during a camera view session.
 */
public record CameraZoomC2S(float zoom) implements CustomPacketPayload {

    public static final Type<CameraZoomC2S> TYPE = new Type<>(CameraMonitoring.id("camera_zoom"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CameraZoomC2S> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeFloat(pkt.zoom),
            buf -> new CameraZoomC2S(buf.readFloat()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public boolean isSane() {
        // Both bounds are inclusive: 0.5 and 64 pass, while 0.4 and 65 fail. NaN and infinities
        // are rejected by the finiteness test before the range is compared.
        return Float.isFinite(zoom) && zoom >= 0.5f && zoom <= 64f;
    }
}
