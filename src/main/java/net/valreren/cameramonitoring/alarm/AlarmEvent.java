package net.valreren.cameramonitoring.alarm;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.valreren.cameramonitoring.detection.DetectionCategory;

/**
 * One detection, as sent to a player's client.
 *
 * <p>{@code showLocation} is decided by the server per recipient, so the client only shows the location when it is allowed to.
 *
 * <p>The day-time is the game's world clock.
 */
public record AlarmEvent(GlobalPos camera, String cameraName, DetectionCategory category, String entityName, boolean showLocation, long dayTime) {
    /**
     * The reader must take the fields in the same order as the writer. Names are capped at 64
     * characters on both sides, so a longer camera or entity name fails to encode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AlarmEvent> STREAM_CODEC = StreamCodec.of(
            (buf, alarm) -> {
                GlobalPos.STREAM_CODEC.encode(buf, alarm.camera);
                buf.writeUtf(alarm.cameraName, 64);
                // The category is sent by ordinal, so client and server need the same
                // DetectionCategory order. The reader wraps an index past the end back into range
                // with modulo.
                buf.writeVarInt(alarm.category.ordinal());
                buf.writeUtf(alarm.entityName, 64);
                buf.writeBoolean(alarm.showLocation);
                buf.writeVarLong(alarm.dayTime);
            }, buf -> new AlarmEvent(
                    GlobalPos.STREAM_CODEC.decode(buf),
                    buf.readUtf(64),
                    DetectionCategory.values()[buf.readVarInt() % DetectionCategory.values().length],
                    buf.readUtf(64),
                    buf.readBoolean(),
                    buf.readVarLong()
            )
    );

    public Component title() {
        return Component.translatable("cameramonitoring.alarm.title");
    }

    public Component cameraLine() {
        return Component.translatable("cameramonitoring.alarm.camera", this.cameraName);
    }

    public Component detectionLine() {
        return Component.translatable("cameramonitoring.alarm.detection", this.category.displayName(), this.entityName);
    }

    public Component locationLine() {
        return Component.translatable("cameramonitoring.alarm.location", this.camera.pos().getX(), this.camera.pos().getY(), this.camera.pos().getZ());
    }

    /** The world day time as a 24-hour clock, with tick 0 at 06:00. */
    public String clock() {
        // Shifted by 6000 so tick 0 reads 06:00. Example: dayTime 18000 gives 24000 % 24000 = 0,
        // which shows 00:00.
        long time = (this.dayTime + 6000L) % 24000L;
        int hours = (int) (time / 1000L);
        // One hour is 1000 ticks. Example: time 6500 gives hours 6 and minutes 500 * 60 / 1000 =
        // 30, so 06:30.
        int minutes = (int) (time % 1000L * 60L / 1000L);
        return String.format("%02d:%02d", hours, minutes);
    }
}
