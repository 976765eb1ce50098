package net.valreren.cameramonitoring.client.widget;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.valreren.cameramonitoring.client.CMGui;
import net.valreren.cameramonitoring.client.CMMouse;
import net.valreren.cameramonitoring.client.ClientPacketHandler;

/**
 * A labelled on/off row.
 *
 * <p>The label stays where a button's label would be and a small switch sits at the right edge,
 * so a column of these reads as a settings list rather than a column of buttons.
 */
public class CMToggle extends AbstractButton {

    private final Consumer<Boolean> onChange;
    private final String labelKey;
    private boolean value;

    public CMToggle(int x, int y, int width, int height, String labelKey, boolean value, Consumer<Boolean> onChange) {
        // The message holds the translated label so narration can read it; the drawn label is
        // rebuilt from labelKey on every frame.
        super(x, y, width, height, Component.translatable(labelKey));
        this.labelKey = labelKey;
        this.value = value;
        this.onChange = onChange;
    }

    public boolean value() {
        return value;
    }

    /** Sets the value without firing {@code onChange}. */
    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click on a disabled switch is answered with the monitor's own warning instead of
        // being dropped.
        if (CMGui.refuseDisabledClick(this, event.x(), event.y(), CMMouse.glfw(event.button()))) {
            // Returning true consumes the click, so the base class never reaches onPress from it.
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // An inactive switch never flips and never reports a change; it only plays the refusal.
        if (!active) {
            ClientPacketHandler.denied();
            return;
        }

        // The value flips before onChange is called, so the callback always receives the new
        // state. The sound plays first.
        this.value = !this.value;
        ClientPacketHandler.click();
        this.onChange.accept(this.value);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        final Minecraft minecraft = Minecraft.getInstance();

        // The switch occupies the right edge; the label keeps as much room as it can use.
        final int switchWidth = 22;
        // The 22-pixel switch is flush with the right edge of the row.
        final int switchX = getX() + width - switchWidth;
        // Centres the 10-pixel track, e.g. height 20 gives an offset of 5.
        final int switchY = getY() + (height - 10) / 2;

        final int accent = value ? CMGui.OK : CMGui.TEXT_FAINT;
        // A disabled switch draws its knob grey whether it is on or off.
        final int knob = active ? accent : CMGui.TEXT_FAINT;

        guiGraphics.text(
                minecraft.font,
                CMGui.fit(minecraft.font, Component.translatable(labelKey), width - switchWidth - 4),
                getX(),
                getY() + (height - 8) / 2,
                active ? CMGui.TEXT : CMGui.TEXT_FAINT,
                false
        );

        // The switch track, with the knob on the right when the setting is on.
        guiGraphics.fill(switchX, switchY, switchX + switchWidth, switchY + 10, CMGui.PANEL_SUNKEN);
        guiGraphics.outline(switchX, switchY, switchWidth, 10, isHoveredOrFocused() && active ? knob : CMGui.BORDER);

        // An 8-pixel knob inset 1 pixel inside the 22-pixel track: when on, it starts 13 pixels in
        // and ends 1 pixel short of the right edge.
        final int knobX = value ? switchX + switchWidth - 9 : switchX + 1;
        guiGraphics.fill(knobX, switchY + 1, knobX + 8, switchY + 9, knob);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }
}
