// Stand-in for Minecraft's AddressMode, written for this project.
package com.mojang.renderpearl.api.textures;

public enum AddressMode {
    CLAMP_TO_EDGE
}
