// Stand-in for Minecraft's FogType, written for this project: what the camera is in (no fluids exist here).
package net.minecraft.world.level.material;

public enum FogType {
    NONE
}
