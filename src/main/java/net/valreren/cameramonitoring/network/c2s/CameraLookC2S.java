/*
 * Sends the player's new yaw and pitch while viewing through a camera, as two raw floats written
 * and read in that order.
 */
package net.valreren.cameramonitoring.network.c2s;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;

/**
 * Player → Server: new look direction during a camera view session.
 */
public record CameraLookC2S(float yaw, float pitch) implements CustomPacketPayload {

    public static final Type<CameraLookC2S> TYPE = new Type<>(CameraMonitoring.id("camera_look"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CameraLookC2S> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                buf.writeFloat(pkt.yaw);
                buf.writeFloat(pkt.pitch);
            },
            buf -> new CameraLookC2S(buf.readFloat(), buf.readFloat()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Accepts any finite pair. NaN or infinite angles fail, but finite values outside normal angle
     * ranges, such as a pitch of 500, still pass.
     */
    public boolean isSane() {
        return Float.isFinite(yaw) && Float.isFinite(pitch);
    }
}
