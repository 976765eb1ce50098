// Stand-in for Minecraft's Relative, written for this project: which parts of a teleport are added to
// the current position or rotation instead of replacing them.
package net.minecraft.world.entity;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
