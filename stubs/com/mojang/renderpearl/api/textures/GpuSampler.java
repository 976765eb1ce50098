// Stand-in for Minecraft's GpuSampler, written for this project: the sampling settings a texture is
// read with.
package com.mojang.renderpearl.api.textures;

public record GpuSampler(AddressMode addressModeU, AddressMode addressModeV, FilterMode minFilter,
                         FilterMode magFilter, boolean useMipmaps) {
}
