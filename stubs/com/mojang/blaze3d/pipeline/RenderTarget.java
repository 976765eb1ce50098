// Stand-in for Minecraft's RenderTarget, written for this project: a sized colour texture.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public abstract class RenderTarget {
    public int width;
    public int height;
    protected final String label;
    protected final GpuFormat colorFormat;
    protected GpuTexture colorTexture;
    protected GpuTextureView colorTextureView;

    protected RenderTarget(String label, int width, int height, GpuFormat colorFormat) {
        this.label = label;
        this.colorFormat = colorFormat;
        createBuffers(width, height);
    }

    private void createBuffers(int width, int height) {
        this.width = width;
        this.height = height;
        this.colorTexture = new GpuTexture(label, colorFormat, width, height);
        this.colorTextureView = new GpuTextureView(colorTexture);
    }

    public GpuTexture getColorTexture() {
        return colorTexture;
    }

    public GpuTextureView getColorTextureView() {
        return colorTextureView;
    }

    /**
     * Only the colour texture is closed here; Minecraft's method also releases the depth texture
     * when there is one.
     */
    public void destroyBuffers() {
        colorTexture.close();
    }
}
