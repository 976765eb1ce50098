package net.valreren.cameramonitoring.events;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The kind of thing that happened, which fixes the translation key used to render a
 * {@link LogEntry} and the severity it is shown with.
 */
public enum LogType {

    /**
     * The network codec uses ordinals, so reordering or inserting constants changes the wire ids.
     * Client and server must agree. Saved NBT uses the names instead, so renaming a name breaks
     * existing saves and the lang keys.
     */
    CAMERA_INSTALLED("camera_installed", Severity.INFO),
    CAMERA_REMOVED("camera_removed", Severity.WARNING),
    CAMERA_RENAMED("camera_renamed", Severity.INFO),
    CAMERA_ENABLED("camera_enabled", Severity.INFO),
    CAMERA_DISABLED("camera_disabled", Severity.WARNING),
    CAMERA_CONFIGURED("camera_configured", Severity.INFO),

    CAMERA_UNLINKED("camera_unlinked", Severity.WARNING),
    CAMERA_RELINKED("camera_relinked", Severity.INFO),

    MODULE_INSTALLED("module_installed", Severity.INFO),
    MODULE_REMOVED("module_removed", Severity.INFO),
    MODULE_CONFIGURED("module_configured", Severity.INFO),

    ACCESS_GRANTED("access_granted", Severity.INFO),

    ACCESS_DENIED("access_denied", Severity.ALERT),

    PASSWORD_FAILED("password_failed", Severity.ALERT),

    PASSWORD_CHANGED("password_changed", Severity.WARNING),
    PASSWORD_CLEARED("password_cleared", Severity.WARNING),

    USER_UPDATED("user_updated", Severity.WARNING),
    USER_REMOVED("user_removed", Severity.WARNING),

    ENTITY_DETECTED("entity_detected", Severity.WARNING),
    ALARM_RAISED("alarm_raised", Severity.ALERT),

    STATION_ACCESSED("station_accessed", Severity.INFO),

    REMOTE_ACCESS("remote_access", Severity.INFO),

    /**
     * Fallback for ids the network codec does not recognise.
     */
    UNKNOWN("unknown", Severity.INFO);

    /**
     * How serious an event is, with its chat and GUI colours.
     */
    public enum Severity {
        /**
         * The ARGB values have alpha 0xFF, so they are fully opaque.
         */
        INFO(ChatFormatting.GRAY, 0xFF9AA3AD),
        WARNING(ChatFormatting.YELLOW, 0xFFE0C23F),
        ALERT(ChatFormatting.RED, 0xFFE0523F);

        private final ChatFormatting chatColor;
        private final int argb;

        Severity(ChatFormatting chatColor, int argb) {
            this.chatColor = chatColor;
            this.argb = argb;
        }

        public ChatFormatting chatColor() {
            return this.chatColor;
        }

        /**
         * Opaque ARGB for GUI rendering, where {@link ChatFormatting} colours do not exist.
         */
        public int color() {
            return this.argb;
        }
    }

    /**
     * Ids outside 0 to values().length - 1 decode as UNKNOWN instead of throwing.
     */
    public static final StreamCodec<ByteBuf, LogType> STREAM_CODEC = ByteBufCodecs.idMapper(
            id -> id >= 0 && id < LogType.values().length ? LogType.values()[id] : UNKNOWN,
            LogType::ordinal
    );

    private final String name;
    private final Severity severity;

    LogType(String name, Severity severity) {
        this.name = name;
        this.severity = severity;
    }

    public String getSerializedName() {
        return this.name;
    }

    /**
     * Matching ignores case. A null or unmatched name returns the fallback.
     */
    public static LogType byName(String name, LogType fallback) {
        for (LogType type : values()) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return fallback;
    }

    /**
     * The lang key for this event's line, e.g. {@code cameramonitoring.log.camera_installed}.
     */
    public String translationKey() {
        // The lang files must define a key for every constant's name, including UNKNOWN.
        return "cameramonitoring.log." + this.name;
    }

    public Severity severity() {
        return this.severity;
    }
}
