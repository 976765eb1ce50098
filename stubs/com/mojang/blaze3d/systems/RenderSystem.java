// Stand-in for Minecraft's RenderSystem, written for this project: the device and the projection last set.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import org.jetbrains.annotations.Nullable;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLER_CACHE = new SamplerCache();
    @Nullable
    private static GpuBufferSlice projectionMatrix;
    @Nullable
    private static ProjectionType projectionType;

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLER_CACHE;
    }

    public static void setProjectionMatrix(GpuBufferSlice projectionMatrix, ProjectionType projectionType) {
        RenderSystem.projectionMatrix = projectionMatrix;
        RenderSystem.projectionType = projectionType;
    }
}
