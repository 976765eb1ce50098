/*
 * Carries the dimension-qualified position of the camera a client asks to switch to, encoded as
 * that single field.
 */
package net.valreren.cameramonitoring.network.c2s;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;

/** Client -> Server: a request to switch to the given camera. */
public record SwitchCameraC2S(GlobalPos camera) implements CustomPacketPayload {

    public static final Type<SwitchCameraC2S> TYPE = new Type<>(CameraMonitoring.id("switch_camera"));

    /**
     * The position is the only field, so encoding and decoding are a direct delegation to the
     * global position codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SwitchCameraC2S> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> GlobalPos.STREAM_CODEC.encode(buf, payload.camera),
            buf -> new SwitchCameraC2S(GlobalPos.STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
