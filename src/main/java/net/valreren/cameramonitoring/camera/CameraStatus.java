/*
 * Lists the states a camera can be in, each with a translation key suffix, a chat colour and an
 * ARGB colour for drawing.
 */
package net.valreren.cameramonitoring.camera;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum CameraStatus {
    ONLINE("online", ChatFormatting.GREEN, 0xFF3FE07A),
    DISABLED("disabled", ChatFormatting.GRAY, 0xFF8A8F98),
    OFFLINE("offline", ChatFormatting.DARK_GRAY, 0xFF5A5F66),
    UNLINKED("unlinked", ChatFormatting.YELLOW, 0xFFE0C23F),
    FAULT("fault", ChatFormatting.RED, 0xFFE0523F);

    /**
     * Sent as the constant's ordinal, so reordering the constants changes the values on the wire;
     * an out-of-range id decodes as OFFLINE.
     */
    public static final StreamCodec<ByteBuf, CameraStatus> STREAM_CODEC =
            ByteBufCodecs.idMapper(i -> i >= 0 && i < values().length ? values()[i] : OFFLINE, Enum::ordinal);

    private final String name;
    private final ChatFormatting chatColor;
    private final int argb;

    CameraStatus(String name, ChatFormatting chatColor, int argb) {
        this.name = name;
        this.chatColor = chatColor;
        this.argb = argb;
    }

    /** Only ONLINE cameras can stream. */
    public boolean canStream() {
        return this == ONLINE;
    }

    public String translationKey() {
        // For FAULT this gives cameramonitoring.status.fault.
        return "cameramonitoring.status." + name;
    }

    public Component displayName() {
        return Component.translatable(translationKey()).withStyle(chatColor);
    }

    public ChatFormatting chatColor() {
        return chatColor;
    }

    /** ARGB colour of this status. */
    public int color() {
        return argb;
    }
}
