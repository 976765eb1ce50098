// Stand-in for Minecraft's ProjectionMatrixBuffer, written for this project.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import org.joml.Matrix4f;

public class ProjectionMatrixBuffer {
    private final String label;

    public ProjectionMatrixBuffer(String label) {
        this.label = label;
    }

    /** A slice holding a copy of {@code projection}. */
    public GpuBufferSlice getBuffer(Matrix4f projection) {
        return new GpuBufferSlice(label, new Matrix4f(projection));
    }
}
