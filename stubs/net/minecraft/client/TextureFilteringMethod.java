// Stand-in for Minecraft's TextureFilteringMethod, written for this project: the texture filtering option.
package net.minecraft.client;

public enum TextureFilteringMethod {
    NONE,
    RGSS
}
