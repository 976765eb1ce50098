// Stand-in for Minecraft's text Style, written for this project.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public record Style(@Nullable Integer color, boolean bold, boolean italic, @Nullable ClickEvent clickEvent,
                    @Nullable HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, false, null, null);

    public Style withColor(ChatFormatting format) {
        // A format that is not a colour gives white here; Minecraft gives no colour.
        return withColor(format.getColor() == null ? 0xFFFFFF : format.getColor());
    }

    public Style withColor(int rgb) {
        return new Style(rgb, bold, italic, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, italic, event, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, bold, italic, clickEvent, event);
    }

    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) {
            return withColor(format);
        }
        return new Style(color, bold || format == ChatFormatting.BOLD, italic || format == ChatFormatting.ITALIC,
                clickEvent, hoverEvent);
    }
}
