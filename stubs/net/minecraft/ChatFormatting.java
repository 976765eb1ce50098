// Stand-in for Minecraft's ChatFormatting, written for this project.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Sixteen colours carry RGB values; the styles and RESET carry null, so isColor is false for them.
 */
public enum ChatFormatting {
    BLACK(0x000000), DARK_BLUE(0x0000AA), DARK_GREEN(0x00AA00), DARK_AQUA(0x00AAAA), DARK_RED(0xAA0000),
    DARK_PURPLE(0xAA00AA), GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55),
    AQUA(0x55FFFF), RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF),
    BOLD(null), ITALIC(null), UNDERLINE(null), STRIKETHROUGH(null), OBFUSCATED(null), RESET(null);

    @Nullable private final Integer color;

    ChatFormatting(@Nullable Integer color) {
        this.color = color;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }
}
