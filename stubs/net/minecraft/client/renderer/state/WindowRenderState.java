// Stand-in for Minecraft's WindowRenderState, written for this project.
package net.minecraft.client.renderer.state;

public class WindowRenderState {
    /** Framebuffer size in pixels. */
    public int width;
    public int height;
}
