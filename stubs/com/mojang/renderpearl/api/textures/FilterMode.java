// Stand-in for Minecraft's FilterMode, written for this project.
package com.mojang.renderpearl.api.textures;

public enum FilterMode {
    LINEAR
}
