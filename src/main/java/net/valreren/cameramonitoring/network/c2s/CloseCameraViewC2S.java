/*
 * Signals that the player is leaving the camera view. The payload has no fields, so only its type
 * id is sent.
 */
package net.valreren.cameramonitoring.network.c2s;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;

/**
 * Player → Server: leave the current camera view session.
 */
public record CloseCameraViewC2S() implements CustomPacketPayload {

    public static final CloseCameraViewC2S INSTANCE = new CloseCameraViewC2S();

    public static final Type<CloseCameraViewC2S> TYPE = new Type<>(CameraMonitoring.id("close_camera_view"));

    /**
     * A unit codec writes no bytes, and decoding always yields the shared INSTANCE. Every received
     * close request is therefore the same object.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CloseCameraViewC2S> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
