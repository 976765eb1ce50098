/*
 * Carries a password attempt for the device at a global position, tagged with the form it came
 * from. The encoder writes position, password and context in a fixed order, and the decoder reads
 * them back in that same order.
 */
package net.valreren.cameramonitoring.network.c2s;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.network.NetEnums;

/**
 * Player → Server: a length-capped password attempt for a device.
 */
public record AuthenticateC2S(GlobalPos device, String password, NetEnums.PasswordContext context)
        implements CustomPacketPayload {

    /**
     * This bound is passed to both writeUtf and readUtf. A password longer than 64 characters
     * therefore fails to encode on the sender and fails to decode on the receiver.
     */
    public static final int MAX_PASSWORD_LENGTH = 64;

    public static final Type<AuthenticateC2S> TYPE = new Type<>(CameraMonitoring.id("authenticate"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AuthenticateC2S> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> {
                GlobalPos.STREAM_CODEC.encode(buf, pkt.device);
                buf.writeUtf(pkt.password, MAX_PASSWORD_LENGTH);
                NetEnums.PasswordContext.STREAM_CODEC.encode(buf, pkt.context);
            },
            buf -> new AuthenticateC2S(
                    GlobalPos.STREAM_CODEC.decode(buf),
                    buf.readUtf(MAX_PASSWORD_LENGTH),
                    NetEnums.PasswordContext.STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
