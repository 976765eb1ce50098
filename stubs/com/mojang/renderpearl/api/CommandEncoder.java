// Stand-in for Minecraft's CommandEncoder, written for this project.
package com.mojang.renderpearl.api;

import com.mojang.renderpearl.api.textures.GpuTexture;

public final class CommandEncoder {
    /** Copies what {@code source} holds into {@code destination} (the stand-in keeps no pixels, only a description). */
    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel,
                                     int destX, int destY, int sourceX, int sourceY, int width, int height) {
        if (source.isClosed() || destination.isClosed()) {
            throw new IllegalStateException("Copy between closed textures " + source + " -> " + destination);
        }
        destination.write(source.contents());
    }
}
