// Stand-in for Minecraft's GlobalSettingsUniform, written for this project: takes the frame-wide values
// shaders would read; nothing here reads them, so it keeps none.
package net.minecraft.client.renderer;

import net.minecraft.world.phys.Vec3;

public class GlobalSettingsUniform {
    public void update(int width, int height, float glintStrength, long gameTime, float partialTick,
                       int menuBlurRadius, Vec3 cameraPos, boolean useRgss) {
    }
}
