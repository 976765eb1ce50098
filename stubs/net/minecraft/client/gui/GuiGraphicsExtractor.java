// Stand-in for Minecraft's GuiGraphicsExtractor, written for this project: nothing is rendered; the
// text drawn is recorded with its position and colour, so the host can print a screen or the HUD.
// Text is moved by the pose, skipped when fully transparent and clipped to the scissor area.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<DrawnText> drawnText = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text.isEmpty() || (color >>> 24) == 0) {
            return;
        }
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        int atX = Math.round(at.x);
        int atY = Math.round(at.y);
        int[] area = scissors.peek();
        if (area != null && (atX < area[0] || atY < area[1] || atX >= area[2] || atY >= area[3])) {
            return;
        }
        drawnText.add(new DrawnText(atX, atY, text, color));
    }

    /** Everything drawn after this is clipped to the rectangle (inside the one already set). */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        scissors.push(outer == null ? new int[]{x1, y1, x2, y2}
                : new int[]{Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    public void disableScissor() {
        scissors.pop();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void horizontalLine(int x1, int x2, int y, int color) {
    }

    public void verticalLine(int x, int y1, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    /** The text drawn so far, in drawing order. */
    public List<DrawnText> drawnText() {
        return drawnText;
    }

    public record DrawnText(int x, int y, String text, int color) {
    }
}
