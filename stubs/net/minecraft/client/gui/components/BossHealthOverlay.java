// Stand-in for Minecraft's BossHealthOverlay, written for this project: no boss bars exist here.
package net.minecraft.client.gui.components;

public class BossHealthOverlay {
    /** Whether a boss bar asks for world fog; none does. */
    public boolean shouldCreateWorldFog() {
        return false;
    }
}
