// Stand-in for Minecraft's AbstractTexture, written for this project: a GPU texture, its view and the
// sampler it is read with.
package net.minecraft.client.renderer.texture;

import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractTexture implements AutoCloseable {
    @Nullable
    protected GpuTexture texture;
    @Nullable
    protected GpuTextureView textureView;
    @Nullable
    protected GpuSampler sampler;

    @Override
    public void close() {
        if (texture != null) {
            texture.close();
        }
        texture = null;
        textureView = null;
    }
}
