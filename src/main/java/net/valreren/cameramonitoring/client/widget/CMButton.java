package net.valreren.cameramonitoring.client.widget;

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
 * A button rendered in the monitor look.
 *
 * <p>The interaction is the engine's own {@link
 * net.minecraft.client.gui.components.AbstractButton}: hover, keyboard focus and narration keep
 * working as they do for a vanilla button.
 */
public class CMButton extends AbstractButton {

    /** How a button asks to be drawn. The accent colour is all this needs to carry. */
    public enum Style {
        NORMAL(CMGui.ACCENT),

        CONFIRM(CMGui.OK),

        WARNING(CMGui.WARN),

        DANGER(CMGui.ALERT),

        QUIET(CMGui.TEXT_DIM);

        private final int accent;

        Style(int accent) {this.accent = accent;}

        /** The accent colour that traces the outline and lights the hover. */
        public int accent() {return accent;}
    }

    private final Runnable action;
    private final Style style;

    /** A toggle that is currently in its on state draws lit even when not hovered. */
    private boolean toggled;

    /**
     * @param x       left edge
     * @param y       top edge
     * @param width   width in pixels
     * @param height  height in pixels
     * @param message the label
     * @param style   how the button should look
     * @param action  what happens when a player clicks it
     */
    public CMButton(int x, int y, int width, int height, Component message, Style style, Runnable action) {
        // The base class keeps position, size and label; style and action are this class's only
        // additions, and neither can change after construction.
        super(x, y, width, height, message);
        this.style = style;
        this.action = action;
    }

    /** Marks a toggle button as on or off. A toggle stays lit while it is on. */
    public CMButton setToggled(boolean toggled) {
        this.toggled = toggled;
        return this;
    }

    /** Whether a toggle button is currently in its on state. */
    public boolean isToggled() {
        return toggled;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click on a disabled button is answered with the monitor's own warning instead of
        // being dropped.
        if (CMGui.refuseDisabledClick(this, event.x(), event.y(), CMMouse.glfw(event.button()))) {
            // Returning true marks the click as consumed, so the base class never sees it and the
            // press path is not entered from this click.
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // An inactive button never runs its action; it only plays the refusal.
        if (!active) {
            // This guard also covers any caller that reaches onPress without going through
            // mouseClicked.
            ClientPacketHandler.denied();
            return;
        }

        // The click sound plays before the action, so it is heard even if the action closes the
        // screen or throws.
        ClientPacketHandler.click();
        action.run();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        final int accent = style.accent();
        // Requiring active means a disabled button never lights up from hover or keyboard focus.
        final boolean hovered = isHoveredOrFocused() && active;

        // Colours for the disabled, lit, hovered and resting states.
        final int fill;
        final int border;
        final int label;

        // Branch order sets precedence: disabled beats toggled, and toggled beats hovered, so a
        // lit toggle looks the same whether or not the pointer is over it.
        if (!active) {
            fill = CMGui.PANEL_SUNKEN;
            border = CMGui.BORDER;
            label = CMGui.TEXT_FAINT;
        } else if (toggled) {
            // A lit toggle is drawn in its accent colour.
            fill = CMGui.withAlpha(accent, 0.22F);
            border = accent;
            label = accent;
        } else if (hovered) {
            fill = CMGui.withAlpha(accent, 0.14F);
            border = accent;
            label = CMGui.TEXT;
        } else {
            fill = CMGui.PANEL_RAISED;
            border = CMGui.BORDER_BRIGHT;
            label = CMGui.TEXT_DIM;
        }

        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, fill);
        guiGraphics.outline(getX(), getY(), width, height, border);

        // A one-pixel accent stripe down the left edge, at full strength when toggled or hovered.
        if (active) {
            final int stripe = toggled || hovered ? accent : CMGui.withAlpha(accent, 0.45F);
            // Runs from one pixel below the top to one pixel above the bottom, so the stripe stays
            // inside the outline's top and bottom rows.
            guiGraphics.fill(getX(), getY() + 1, getX() + 1, getY() + height - 1, stripe);
        }

        final Minecraft minecraft = Minecraft.getInstance();
        // Centres an 8-pixel line of text with integer division, e.g. height 20 gives an offset of
        // 6; odd leftovers push the text up by half a pixel.
        final int textY = getY() + (height - 8) / 2;
        // Leaves 3 pixels on each side so a long label never touches the outline.
        final Component text = CMGui.fit(minecraft.font, getMessage(), width - 6);

        guiGraphics.text(
                minecraft.font,
                text,
                getX() + (width - minecraft.font.width(text)) / 2,
                textY,
                label,
                false
        );
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        defaultButtonNarrationText(narrationElementOutput);
    }
}
