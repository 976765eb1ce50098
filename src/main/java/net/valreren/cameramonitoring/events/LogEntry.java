package net.valreren.cameramonitoring.events;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * One line in the monitoring station event log.
 *
 * Every entry carries its two string slots itself; their meaning depends on the {@link LogType},
 * whose translation key renders them. {@link #of} caps the strings at 64 characters, the limit
 * the network codec writes them with.
 */
public record LogEntry(long gameTime, long dayTime, LogType type, BlockPos pos, String primary,
                       String secondary) {

    /**
     * The decoder must read fields in exactly the order the encoder writes them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LogEntry> STREAM_CODEC =
            StreamCodec.of(
                    (buf, entry) -> {
                        buf.writeVarLong(entry.gameTime);
                        buf.writeVarLong(entry.dayTime);
                        LogType.STREAM_CODEC.encode(buf, entry.type);
                        buf.writeBlockPos(entry.pos);
                        // Strings longer than 64 characters fail to encode, so entries sent over
                        // the network should be built with of().
                        buf.writeUtf(entry.primary, 64);
                        buf.writeUtf(entry.secondary, 64);
                    },
                    buf -> new LogEntry(
                            buf.readVarLong(),
                            buf.readVarLong(),
                            LogType.STREAM_CODEC.decode(buf),
                            buf.readBlockPos(),
                            buf.readUtf(64),
                            buf.readUtf(64)
                    )
            );

    /**
     * A decoded list may hold at most 512 entries.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<LogEntry>> LIST_STREAM_CODEC =
            STREAM_CODEC.apply(ByteBufCodecs.list(512));

    /**
     * Truncating constructor: strings are capped here so every entry stays within the packet limit.
     */
    public static LogEntry of(long gameTime, long dayTime, LogType type, BlockPos pos,
                              String primary, String secondary) {
        // immutable() keeps a caller's reused mutable BlockPos from changing this record later.
        return new LogEntry(gameTime, dayTime, type, pos.immutable(), truncate(primary), truncate(secondary));
    }

    private static String truncate(String value) {
        // Null becomes the empty string, which save() then omits.
        if (value == null) {
            return "";
        }
        return value.length() > 64 ? value.substring(0, 64) : value;
    }

    /**
     * The translatable message with both string slots as arguments.
     */
    public Component message() {
        return Component.translatable(this.type.translationKey(), this.primary, this.secondary);
    }

    /**
     * In-game day number, 0-based from the world's epoch.
     */
    public long day() {
        // A day is 24000 ticks. For example, dayTime 50000 is day 2.
        return this.dayTime / 24000L;
    }

    /**
     * Time of day as HH:MM, on a 24-hour clock (day tick 6000 is noon).
     */
    public String clock() {
        // Tick 0 is 06:00, hence the 6000 shift. Each hour is 1000 ticks. For example, 6500 gives
        // 12:30 and 18000 gives 00:00.
        long ticksIntoDay = (this.dayTime + 6000L) % 24000L;
        int hours = (int) (ticksIntoDay / 1000L);
        int minutes = (int) ((ticksIntoDay % 1000L) * 60L / 1000L);
        return String.format("%02d:%02d", hours, minutes);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", this.gameTime);
        tag.putLong("DayTime", this.dayTime);
        tag.putString("Type", this.type.getSerializedName());
        tag.putInt("X", this.pos.getX());
        tag.putInt("Y", this.pos.getY());
        tag.putInt("Z", this.pos.getZ());
        // Empty slots are left out. load() reads missing keys back as "", so the round trip is
        // unchanged.
        if (!this.primary.isEmpty()) {
            tag.putString("A", this.primary);
        }
        if (!this.secondary.isEmpty()) {
            tag.putString("B", this.secondary);
        }
        return tag;
    }

    public static LogEntry load(CompoundTag tag) {
        // A missing or unrecognised Type loads as CAMERA_CONFIGURED, not UNKNOWN. Missing numbers
        // load as 0.
        return new LogEntry(
                tag.getLongOr("Time", 0L),
                tag.getLongOr("DayTime", 0L),
                LogType.byName(tag.getStringOr("Type", ""), LogType.CAMERA_CONFIGURED),
                new BlockPos(tag.getIntOr("X", 0), tag.getIntOr("Y", 0), tag.getIntOr("Z", 0)),
                tag.getStringOr("A", ""),
                tag.getStringOr("B", "")
        );
    }
}
