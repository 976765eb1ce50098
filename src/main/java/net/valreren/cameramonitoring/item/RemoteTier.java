package net.valreren.cameramonitoring.item;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.valreren.cameramonitoring.security.AccessLevel;

/**
 * A remote monitor's tier: its range, whether it may configure, and the highest access
 * level it grants.
 */
public enum RemoteTier {

    /** Range 64, view only. */
    BASIC("basic", 64, false, ChatFormatting.WHITE),
    /** Range 256, can operate cameras. */
    ADVANCED("advanced", 256, false, ChatFormatting.AQUA),
    /** Unlimited range, can configure. */
    PROFESSIONAL("professional", -1, true, ChatFormatting.LIGHT_PURPLE);

    /**
     * Serves as both the serialized name and the translation key suffix, so renaming it changes
     * both.
     */
    private final String name;
    /**
     * Block distance, or -1 for unlimited. Callers treat any negative value as unlimited.
     */
    private final int range;
    private final boolean allowsConfiguration;
    private final ChatFormatting color;

    RemoteTier(String name, int range, boolean allowsConfiguration, ChatFormatting color) {
        this.name = name;
        this.range = range;
        this.allowsConfiguration = allowsConfiguration;
        this.color = color;
    }

    public String getSerializedName() {
        return name;
    }

    /** The tier's range, or a negative value for unlimited. */
    public int range() {
        return range;
    }

    /** Whether this tier allows configuration. */
    public boolean allowsConfiguration() {
        return allowsConfiguration;
    }

    /** The highest access level this monitor grants, whoever holds it. */
    public AccessLevel accessCeiling() {
        // No default branch, so a new constant will not compile until it is given a ceiling here.
        return switch (this) {
            case BASIC -> AccessLevel.VIEWER;
            case ADVANCED -> AccessLevel.OPERATOR;
            case PROFESSIONAL -> AccessLevel.ADMIN;
        };
    }

    public ChatFormatting color() {
        return color;
    }

    public Component displayName() {
        // For BASIC this is "cameramonitoring.remote_tier.basic", in white.
        return Component.translatable("cameramonitoring.remote_tier." + name).withStyle(color);
    }
}
