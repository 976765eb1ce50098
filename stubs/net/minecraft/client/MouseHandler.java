// Stand-in for Minecraft's MouseHandler, written for this project: the cursor in GUI pixels. With a
// screen open, buttons, drags and the wheel go to it; with none, moving turns the player and the wheel
// steps through the hotbar.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    /** The button held down, or -1. */
    private int heldButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** The cursor moves to (x, y). */
    public void onMove(double x, double y) {
        double dx = x - xpos;
        double dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            if (heldButton >= 0) {
                screen.mouseDragged(new MouseButtonEvent(x, y, heldButton, 0), dx, dy);
            }
        } else {
            turnPlayer(dx, dy);
        }
    }

    /** A button goes down or up at the cursor. */
    public void onButton(int button, boolean press, int modifiers) {
        MouseButtonEvent event = new MouseButtonEvent(xpos, ypos, button, modifiers);
        Screen screen = minecraft.gui.screen();
        if (press) {
            heldButton = button;
            if (screen != null) {
                screen.mouseClicked(event, false);
            }
        } else {
            heldButton = -1;
            if (screen != null) {
                screen.mouseReleased(event);
            }
        }
    }

    /** The wheel turns; positive {@code yOffset} is away from the player. */
    public void onScroll(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(xpos, ypos, xOffset, yOffset);
        } else if (minecraft.player != null && yOffset != 0) {
            var inventory = minecraft.player.getInventory();
            inventory.setSelectedSlot(Math.floorMod(inventory.getSelectedSlot() - (int) Math.signum(yOffset), 9));
        }
    }

    private void turnPlayer(double dx, double dy) {
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }
        double degreesPerPixel = minecraft.options.sensitivity().get() * 0.3;
        player.setYRot((float) (player.getYRot() + dx * degreesPerPixel));
        player.setXRot(Mth.clamp((float) (player.getXRot() + dy * degreesPerPixel), -90.0F, 90.0F));
    }
}
