// Stand-in for Minecraft's Gui, written for this project: the open screen and the HUD.
package net.minecraft.client.gui;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

public class Gui {
    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    @Nullable
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    @Nullable
    public Screen screen() {
        return screen;
    }

    /** Opens a screen (laid out for the window), or with null goes back to the game. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(minecraft.guiWidth(), minecraft.guiHeight());
        }
    }
}
