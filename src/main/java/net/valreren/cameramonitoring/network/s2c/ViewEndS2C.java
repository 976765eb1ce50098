package net.valreren.cameramonitoring.network.s2c;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;

/** Server -> client: the camera view has ended. */
public record ViewEndS2C() implements CustomPacketPayload {

    public static final ViewEndS2C INSTANCE = new ViewEndS2C();

    public static final Type<ViewEndS2C> TYPE = new Type<>(CameraMonitoring.id("view_end"));

    /** No fields: the payload's type is the whole message. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ViewEndS2C> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
