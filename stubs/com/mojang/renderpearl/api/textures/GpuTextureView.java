// Stand-in for Minecraft's GpuTextureView, written for this project.
package com.mojang.renderpearl.api.textures;

public record GpuTextureView(GpuTexture texture) {
}
