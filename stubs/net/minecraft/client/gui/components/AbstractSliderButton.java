// Stand-in for Minecraft's AbstractSliderButton, written for this project: a value from 0 to 1 set by
// clicking or dragging along the widget, or with the arrow keys while focused.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    /** Rebuilds the label from the value. */
    protected abstract void updateMessage();

    /** Hands the new value on. */
    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        boolean left = event.key() == InputConstants.KEY_LEFT;
        if (!active || (!left && event.key() != InputConstants.KEY_RIGHT)) {
            return false;
        }
        setValue(value + (left ? -1.0 : 1.0) / (width - 8));
        return true;
    }

    /** The handle is 8 pixels wide, so the value runs from 4 pixels in to 4 pixels short of the end. */
    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + 4)) / (width - 8));
    }

    private void setValue(double newValue) {
        double old = value;
        value = Mth.clamp(newValue, 0.0, 1.0);
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(getMessage());
    }
}
