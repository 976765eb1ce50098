/*
 * Sends one alarm event to a client along with a flag that says whether it should be played with a
 * sound. The event goes first on the wire and the flag second.
 */
package net.valreren.cameramonitoring.network.s2c;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.alarm.AlarmEvent;

/** Server -> client: one alarm, with a flag telling whether to play a sound. */
public record AlarmS2C(AlarmEvent alarm, boolean playSound) implements CustomPacketPayload {

    public static final Type<AlarmS2C> TYPE = new Type<>(CameraMonitoring.id("alarm"));

    /**
     * The alarm is written with its own codec, then the sound flag as a boolean. The decoder reads
     * them in that same order, so neither may move without the other.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AlarmS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                AlarmEvent.STREAM_CODEC.encode(buf, payload.alarm);
                buf.writeBoolean(payload.playSound);
            },
            buf -> new AlarmS2C(AlarmEvent.STREAM_CODEC.decode(buf), buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
