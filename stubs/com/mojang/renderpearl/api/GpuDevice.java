// Stand-in for Minecraft's GpuDevice, written for this project: no GPU, only what the mod asks of one.
package com.mojang.renderpearl.api;

public final class GpuDevice {
    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
