// Stand-in for Minecraft's SamplerCache, written for this project.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.textures.AddressMode;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;

public final class SamplerCache {
    public GpuSampler getSampler(AddressMode addressModeU, AddressMode addressModeV, FilterMode minFilter,
                                 FilterMode magFilter, boolean useMipmaps) {
        // Each call makes a new sampler; Minecraft's cache returns shared instances.
        return new GpuSampler(addressModeU, addressModeV, minFilter, magFilter, useMipmaps);
    }
}
