/*
 * Carries a client request to change one monitoring station, named by a dimension-qualified
 * position, as an action plus a string operand and an access-level operand. The codec writes these
 * four fields and reads them back in the same order.
 */
package net.valreren.cameramonitoring.network.c2s;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.network.NetEnums;
import net.valreren.cameramonitoring.security.AccessLevel;

/**
 * Client -> Server: a request to change a monitoring station's settings.
 * {@code text} carries the action's string operand (at most
 * {@link #MAX_TEXT_LENGTH} characters); {@code level} carries its access-level
 * operand.
 */
public record StationAdminC2S(GlobalPos station, NetEnums.StationAdminAction action, String text,
                              AccessLevel level) implements CustomPacketPayload {

    public static final Type<StationAdminC2S> TYPE = new Type<>(CameraMonitoring.id("station_admin"));

    /**
     * Both ends of the codec use this cap: writing a longer text fails on the sender, and reading
     * rejects text that is longer than this.
     */
    public static final int MAX_TEXT_LENGTH = 64;

    public static final StreamCodec<RegistryFriendlyByteBuf, StationAdminC2S> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                GlobalPos.STREAM_CODEC.encode(buf, payload.station);
                NetEnums.StationAdminAction.STREAM_CODEC.encode(buf, payload.action);
                // Passing the same limit here and to readUtf keeps the encoder and decoder in
                // agreement. Changing one without the other would break round trips.
                buf.writeUtf(payload.text, MAX_TEXT_LENGTH);
                AccessLevel.STREAM_CODEC.encode(buf, payload.level);
            },
            buf -> new StationAdminC2S(
                    GlobalPos.STREAM_CODEC.decode(buf),
                    NetEnums.StationAdminAction.STREAM_CODEC.decode(buf),
                    buf.readUtf(MAX_TEXT_LENGTH),
                    AccessLevel.STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
