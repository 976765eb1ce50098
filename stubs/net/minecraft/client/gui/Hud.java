// Stand-in for Minecraft's in-game HUD, written for this project: whether the HUD is hidden, and the
// boss bars (there are none here).
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.BossHealthOverlay;

public class Hud {
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();
    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public BossHealthOverlay getBossOverlay() {
        return bossOverlay;
    }
}
