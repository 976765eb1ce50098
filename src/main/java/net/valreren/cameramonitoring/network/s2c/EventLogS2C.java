/*
 * Sends a client a batch of event log entries along with an optional camera position that the
 * entries belong to. The codec writes the optional camera first and the entry list second, and
 * reads them in that same order.
 */
package net.valreren.cameramonitoring.network.s2c;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.events.LogEntry;

/** Server -> client: event log entries, optionally tied to one camera. */
public record EventLogS2C(Optional<GlobalPos> camera, List<LogEntry> entries) implements CustomPacketPayload {

    public static final Type<EventLogS2C> TYPE = new Type<>(CameraMonitoring.id("event_log"));

    /**
     * The optional camera is decoded before the entries, so the list codec only starts reading
     * after the presence flag and any position.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EventLogS2C> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                // An empty camera writes only the presence flag. A present one adds the
                // dimension-qualified position after it.
                ByteBufCodecs.optional(GlobalPos.STREAM_CODEC).encode(buf, payload.camera);
                LogEntry.LIST_STREAM_CODEC.encode(buf, payload.entries);
            },
            buf -> new EventLogS2C(ByteBufCodecs.optional(GlobalPos.STREAM_CODEC).decode(buf),
                    LogEntry.LIST_STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
