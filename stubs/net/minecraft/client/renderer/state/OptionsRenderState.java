// Stand-in for Minecraft's OptionsRenderState, written for this project: the video options a frame reads.
package net.minecraft.client.renderer.state;

import net.minecraft.client.TextureFilteringMethod;

public class OptionsRenderState {
    public float glintStrength = 0.75F;
    public int menuBackgroundBlurriness = 5;
    public TextureFilteringMethod textureFiltering = TextureFilteringMethod.NONE;
}
