// Stand-in for Minecraft's GpuFormat, written for this project.
package com.mojang.renderpearl.api;

public enum GpuFormat {
    RGBA8_UNORM
}
