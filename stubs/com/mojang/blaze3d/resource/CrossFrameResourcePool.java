// Stand-in for Minecraft's CrossFrameResourcePool, written for this project: the stand-in pools nothing.
package com.mojang.blaze3d.resource;

public class CrossFrameResourcePool {
    public CrossFrameResourcePool(int framesToKeepResource) {
    }

    public void endFrame() {
    }
}
