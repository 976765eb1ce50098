// Stand-in for Minecraft's ProjectionType, written for this project.
package com.mojang.blaze3d;

public enum ProjectionType {
    PERSPECTIVE
}
