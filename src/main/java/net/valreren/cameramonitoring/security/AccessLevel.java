package net.valreren.cameramonitoring.security;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * How much a player may do with a device.
 *
 * <p>The levels are ordered, each one a superset of the one below it:</p>
 * <ul>
 *     <li>{@link #NONE} — no access.</li>
 *     <li>{@link #VIEWER} — may view.</li>
 *     <li>{@link #OPERATOR} — may also control, receives alarms and sees
 *         the location.</li>
 *     <li>{@link #ADMIN} — may also change the access list.</li>
 * </ul>
 */
public enum AccessLevel {
    /**
     * Declaration order is the permission order. atLeast compares ordinals and the stream codec
     * sends ordinals, so reordering changes both checks and the wire format.
     */
    NONE("none", ChatFormatting.DARK_GRAY),
    VIEWER("viewer", ChatFormatting.AQUA),
    OPERATOR("operator", ChatFormatting.GOLD),
    ADMIN("admin", ChatFormatting.LIGHT_PURPLE);

    /**
     * Out-of-range ids read from the network decode to NONE instead of throwing.
     */
    public static final StreamCodec<ByteBuf, AccessLevel> STREAM_CODEC =
        ByteBufCodecs.idMapper(i -> i >= 0 && i < values().length ? values()[i] : NONE, Enum::ordinal);

    private final String name;
    private final ChatFormatting color;

    AccessLevel(String name, ChatFormatting color) {
        this.name = name;
        this.color = color;
    }

    public String getSerializedName() {
        return name;
    }

    public static AccessLevel byName(String name, AccessLevel fallback) {
        for (AccessLevel level : values()) {
            // The match is case-insensitive on the serialized name, so "Viewer" gives VIEWER. No
            // match returns the fallback.
            if (level.name.equalsIgnoreCase(name)) {
                return level;
            }
        }
        return fallback;
    }

    public String translationKey() {
        return "cameramonitoring.access." + name;
    }

    /** Colored, localized name. */
    public Component displayName() {
        return Component.translatable(translationKey()).withStyle(color);
    }

    public ChatFormatting color() {
        return color;
    }

    // -----------------------------------------------------------------
    // Capability ladder
    // -----------------------------------------------------------------

    public boolean atLeast(AccessLevel required) {
        return ordinal() >= required.ordinal();
    }

    public AccessLevel atMost(AccessLevel ceiling) {
        // Clamps down to the ceiling: OPERATOR.atMost(VIEWER) is VIEWER, while
        // VIEWER.atMost(ADMIN) stays VIEWER.
        return atLeast(ceiling) ? ceiling : this;
    }

    /** View the device. */
    public boolean canView() {
        return atLeast(VIEWER);
    }

    /** Control the device. */
    public boolean canControl() {
        return atLeast(OPERATOR);
    }

    /** Receive the device's alarms. */
    public boolean canReceiveAlarms() {
        return atLeast(OPERATOR);
    }

    /** Learn the device's location. */
    public boolean canSeeLocation() {
        return atLeast(OPERATOR);
    }

    /** Change the access list: default level, per-user entries, password, owner. */
    public boolean canAdminister() {
        return atLeast(ADMIN);
    }

    /** Cycles to the next level, wrapping around after the last. */
    public AccessLevel next() {
        // ADMIN.next() wraps to NONE.
        return values()[(ordinal() + 1) % values().length];
    }
}
