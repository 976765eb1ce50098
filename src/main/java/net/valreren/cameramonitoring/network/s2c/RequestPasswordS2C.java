/*
 * Carries one password prompt from server to client: the device's position and shown name, the
 * context the password is asked for, and the two try counters. STREAM_CODEC writes the five fields
 * in a fixed order and reads them back in that same order, and type() hands the registered TYPE to
 * the payload system.
 */
package net.valreren.cameramonitoring.network.s2c;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.network.NetEnums;

/**
 * Server -> client: ask for a device's password. A negative {@code attemptsLeft} is not shown, and
 * a positive {@code lockoutSeconds} means the player is locked out for that long.
 */
public record RequestPasswordS2C(GlobalPos device, String deviceName, NetEnums.PasswordContext context,
                                 int attemptsLeft, int lockoutSeconds) implements CustomPacketPayload {

    public static final Type<RequestPasswordS2C> TYPE = new Type<>(CameraMonitoring.id("request_password"));

    /**
     * Writer and reader must list the fields in the same order, and the name is capped at 64
     * characters on both sides, so the reader accepts whatever the writer can send.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestPasswordS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                GlobalPos.STREAM_CODEC.encode(buf, payload.device);
                buf.writeUtf(payload.deviceName, 64);
                NetEnums.PasswordContext.STREAM_CODEC.encode(buf, payload.context);
                buf.writeVarInt(payload.attemptsLeft);
                buf.writeVarInt(payload.lockoutSeconds);
            },
            buf -> new RequestPasswordS2C(GlobalPos.STREAM_CODEC.decode(buf), buf.readUtf(64),
                    NetEnums.PasswordContext.STREAM_CODEC.decode(buf), buf.readVarInt(), buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
