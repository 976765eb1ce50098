package net.valreren.cameramonitoring.client.widget;

import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.valreren.cameramonitoring.client.CMGui;

/**
 * A slider that reports whole numbers.
 *
 * <p>The engine's slider works on a normalised 0-1 value; this maps it onto a stepped integer
 * range and shows it as a "label: value" row.
 */
public class CMSlider extends AbstractSliderButton {

    private final String labelKey;

    /** Translation key of a unit taking the number as its argument; null or empty shows the bare number. */
    private final String unitKey;

    private final int min;
    private final int max;
    private final int step;
    private final IntConsumer onChange;

    /**
     * @param labelKey  translation key of the name shown left of the value
     * @param unitKey   translation key of a unit taking the number as its argument, or empty
     * @param value     starting value
     * @param onChange  called with the new value when a player moves the slider
     */
    public CMSlider(int x, int y, int width, int height, String labelKey, String unitKey, int value,
                    int min, int max, int step, IntConsumer onChange) {
        // The base class owns the 0-1 position. Empty here: the message is rebuilt at the end of
        // the constructor.
        super(x, y, width, height, Component.empty(), normalise(value, min, max));

        this.labelKey = labelKey;
        this.unitKey = unitKey;
        this.min = min;
        this.max = max;
        // A step of 0 or less becomes 1, so the division in intValue never divides by zero or
        // snaps backwards.
        this.step = Math.max(1, step);
        this.onChange = onChange;

        // This must come after the fields are set, because the message reads intValue, which needs
        // min, max and step.
        updateMessage();
    }

    private static double normalise(int value, int min, int max) {
        // An empty range (max == min) maps to 0 instead of dividing by zero. A start outside the
        // range is clamped first, e.g. value 15 in 10..30 gives 0.25, and value 40 gives 1.0.
        return max == min ? 0.0 : (double) (Mth.clamp(value, min, max) - min) / (max - min);
    }

    /** The value the slider currently points at, snapped to its step. */
    public int intValue() {
        // Rounds to the nearest whole number in range, e.g. 0..100 at position 0.437 gives 44.
        final int raw = (int) Math.round(min + value * (double) (max - min));
        // Snaps to the nearest multiple of step counted from min, e.g. step 5 turns 44 into 45.
        final int snapped = min + Math.round((raw - min) / (float) step) * step;

        // Snapping can overshoot max when the range is not a whole number of steps, e.g. 0..43
        // with step 5 turns 43 into 45; the clamp brings it back to 43.
        return Mth.clamp(snapped, min, max);
    }

    @Override
    protected void updateMessage() {
        final Component label = Component.translatable(labelKey);
        final Component number = unitKey == null || unitKey.isEmpty()
                ? Component.literal(String.valueOf(intValue()))
                : Component.translatable(unitKey, intValue());

        setMessage(Component.empty().append(label).append(Component.literal(": ")).append(number));
    }

    @Override
    protected void applyValue() {
        // Listeners receive only the snapped value, so while dragging within one step they can be
        // told the same number several times.
        onChange.accept(intValue());
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        final boolean hovered = isHoveredOrFocused() && active;
        final int accent = active ? CMGui.ACCENT : CMGui.TEXT_FAINT;

        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, CMGui.PANEL_SUNKEN);
        guiGraphics.outline(
                getX(),
                getY(),
                width,
                height,
                hovered ? accent : CMGui.BORDER
        );

        // The progress is the value, drawn in the accent colour behind the label, so the slider
        // shows how far it is pointing without a separate track.
        final int filled = Mth.clamp((int) (value * (width - 2)), 0, width - 2);
        guiGraphics.fill(getX() + 1, getY() + 1, getX() + 1 + filled, getY() + height - 1, CMGui.withAlpha(accent, 0.3F));

        // The brighter edge sits on the last filled pixel. It is skipped at zero, where that pixel
        // would be the left border.
        if (filled > 0) {
            guiGraphics.fill(
                    getX() + filled,
                    getY() + 1,
                    getX() + 1 + filled,
                    getY() + height - 1,
                    CMGui.withAlpha(accent, 0.55F)
            );
        }

        final Minecraft minecraft = Minecraft.getInstance();
        // The 10 pixels taken off match the 5-pixel inset on the left, leaving the same margin on
        // the right.
        final Component text = CMGui.fit(minecraft.font, getMessage(), width - 10);

        guiGraphics.text(
                minecraft.font,
                text,
                getX() + 5,
                getY() + (height - 8) / 2,
                active ? CMGui.TEXT : CMGui.TEXT_FAINT,
                true
        );
    }
}
