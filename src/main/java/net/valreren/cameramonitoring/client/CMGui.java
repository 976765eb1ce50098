package net.valreren.cameramonitoring.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * Shared GUI colours and drawing helpers: cyan accent on dark panels, hard
 * 1px frames and corner brackets.
 */
public final class CMGui {

    // Panels — the fill every panel sits on.
    public static final int PANEL = 0xF0121519;
    public static final int PANEL_RAISED = 0xFF1B1F26;
    public static final int PANEL_SUNKEN = 0xFF0C0E12;
    public static final int BORDER = 0xFF2C3440;
    public static final int BORDER_BRIGHT = 0xFF3E4A5A;

    // Accent — cyan at full, half and faint alpha.
    public static final int ACCENT = 0xFF3FC9E0;
    public static final int ACCENT_DIM = 0x803FC9E0;
    public static final int ACCENT_FAINT = 0x303FC9E0;

    // Text — light to faint greys.
    public static final int TEXT = 0xFFE6EDF3;
    public static final int TEXT_DIM = 0xFF98A2AE;
    public static final int TEXT_FAINT = 0xFF5C6672;

    /**
     * Status colours, all ARGB at full alpha.
     */
    public static final int OK = 0xFF3FE07A;
    public static final int WARN = 0xFFE0C23F;
    public static final int ALERT = 0xFFE0523F;

    private CMGui() {}

    /** Flat hard-edged panel: a filled rect with a 1px frame. */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h, int fill, int border) {
        // Fill first, so the frame draws on top of it.
        g.fill(x, y, x + w, y + h, fill);
        g.outline(x, y, w, h, border);
    }

    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        panel(g, x, y, w, h, PANEL, BORDER);
    }

    /** Four L-shaped corner brackets on the frame. */
    public static void corners(GuiGraphicsExtractor g, int x, int y, int w, int h, int len, int color) {
        // len is the arm length in pixels from each corner. The right and bottom arms sit at x + w
        // and y + h.
        g.horizontalLine(x, x + len, y, color);
        g.verticalLine(x, y, y + len, color);
        g.horizontalLine(x + w - len, x + w, y, color);
        g.verticalLine(x + w, y, y + len, color);
        g.horizontalLine(x, x + len, y + h, color);
        g.verticalLine(x, y + h - len, y + h, color);
        g.horizontalLine(x + w - len, x + w, y + h, color);
        g.verticalLine(x + w, y + h - len, y + h, color);
    }

    /** A fill bar: track, colored fill over the left {@code fraction}. */
    public static void bar(GuiGraphicsExtractor g, int x, int y, int w, int h, float fraction, int track, int fill) {
        g.fill(x, y, x + w, y + h, track);
        // Fraction is clamped to 0..1; w 100 at 0.333 fills 33 px. An empty fill is skipped.
        int filled = Math.round(w * Math.max(0f, Math.min(1f, fraction)));
        if (filled > 0) g.fill(x, y, x + filled, y + h, fill);
    }

    public static void dot(GuiGraphicsExtractor g, int x, int y, int size, int color) {
        g.fill(x, y, x + size, y + size, color);
    }

    public static void separator(GuiGraphicsExtractor g, int x, int y, int width) {
        g.horizontalLine(x, x + width, y, BORDER);
    }

    /** Horizontal scan-lines every third row. */
    public static void scanlines(GuiGraphicsExtractor g, int x, int y, int w, int h, int alpha) {
        // Alpha goes into the top byte over black. Values above 255 overflow into the sign bit.
        int color = alpha << 24;
        for (int sy = y; sy < y + h; sy += 3) {
            g.fill(x, sy, x + w, sy + 1, color);
        }
    }

    /** Dark edge fades on all four sides. */
    public static void vignette(GuiGraphicsExtractor g, int w, int h, int maxAlpha) {
        // The band is an eighth of the smaller side, at least 8 px; 320×240 gives 30.
        int band = Math.max(8, Math.min(w, h) / 8);
        int a = maxAlpha << 24;
        // Top and left fade from dark to clear inward; bottom and right fade from clear to dark
        // outward. A gradient fill runs top to bottom, so the side bands are drawn a column at a time.
        g.fillGradient(0, 0, w, band, a, 0);
        g.fillGradient(0, h - band, w, h, 0, a);
        for (int x = 0; x < band; x++) {
            int edge = maxAlpha * (band - x) / band << 24;
            g.fill(x, 0, x + 1, h, edge);
            g.fill(w - 1 - x, 0, w - x, h, edge);
        }
    }

    /** A text truncated with "..." to fit a pixel width; a width of 0 or less
        leaves the text as is. */
    public static Component fit(
            Font font, Component text, int width) {
        if (width <= 0 || font.width(text) <= width) return text;
        String ellipsis = "...";
        // If "..." is wider than width, room is 0 and the result is just "...", which can still
        // exceed width.
        int room = Math.max(0, width - font.width(ellipsis));
        return Component.literal(
                font.plainSubstrByWidth(text.getString(), room) + ellipsis);
    }

    /** An ARGB color with its alpha scaled by {@code mul}, 0..1. */
    public static int withAlpha(int argb, float mul) {
        // Truncates. Alpha 0x80 at mul 0.5 gives 0x40; mul outside 0..1 is clamped.
        int a = (int) (((argb >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, mul)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * A left click on a visible but disabled widget triggers the denial
     * feedback. Returns true (consume the click) when the widget is refusing.
     */
    public static boolean refuseDisabledClick(
            AbstractWidget widget, double mouseX, double mouseY, int button) {
        // Only the left button counts. Bounds are half-open, so the right and bottom edges fall
        // outside.
        if (widget.active || !widget.visible || button != 0) return false;
        if (mouseX < widget.getX() || mouseX >= widget.getX() + widget.getWidth()) return false;
        if (mouseY < widget.getY() || mouseY >= widget.getY() + widget.getHeight()) return false;
        ClientPacketHandler.denied();
        return true;
    }
}
