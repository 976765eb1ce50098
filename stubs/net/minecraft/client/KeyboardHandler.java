// Stand-in for Minecraft's KeyboardHandler, written for this project: keys go to the open screen, or,
// with none open, to the key mappings (Escape then opens the pause menu).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    public static final int RELEASE = 0;
    public static final int PRESS = 1;

    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A key goes down ({@link #PRESS}), repeats or comes up ({@link #RELEASE}). */
    public void keyPress(long window, int action, KeyEvent event) {
        InputConstants.Key key = InputConstants.Type.KEYBOARD.getOrCreate(event.key());
        if (action == RELEASE) {
            KeyMapping.set(key, false);
            return;
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.keyPressed(event);
            return;
        }
        KeyMapping.set(key, true);
        if (action == PRESS) {
            KeyMapping.click(key);
            if (event.key() == InputConstants.KEY_ESCAPE) {
                minecraft.gui.setScreen(new PauseScreen(true));
            }
        }
    }

    /** A typed character goes to the open screen. */
    public void charTyped(CharacterEvent event) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.charTyped(event);
        }
    }
}
