// Stand-in for Minecraft's GlobalSettingsUniform, written for this project: keeps the frame-wide values
// shaders would read.
package net.minecraft.client.renderer;

import net.minecraft.world.phys.Vec3;

public class GlobalSettingsUniform {
    private Vec3 cameraPos = Vec3.ZERO;
    private long gameTime;

    public void update(int width, int height, float glintStrength, long gameTime, float partialTick,
                       int menuBlurRadius, Vec3 cameraPos, boolean useRgss) {
        this.cameraPos = cameraPos;
        this.gameTime = gameTime;
    }
}
