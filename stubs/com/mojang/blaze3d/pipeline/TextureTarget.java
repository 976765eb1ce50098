// Stand-in for Minecraft's TextureTarget, written for this project.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.GpuFormat;

import org.jetbrains.annotations.Nullable;

public class TextureTarget extends RenderTarget {
    /** {@code depthFormat} null: no depth buffer (the stand-in keeps none either way). */
    public TextureTarget(String label, int width, int height, GpuFormat colorFormat, @Nullable GpuFormat depthFormat) {
        super(label, width, height, colorFormat);
    }
}
