// Stand-in for Minecraft's GpuBufferSlice, written for this project: a named buffer and the value
// written into it.
package com.mojang.renderpearl.api.buffers;

public record GpuBufferSlice(String label, Object contents) {
}
