// Stand-in for Minecraft's FogRenderer, written for this project: works out the fog for a view and
// keeps it in a buffer.
package net.minecraft.client.renderer.fog;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;

public class FogRenderer {
    private FogData fogData = new FogData();

    /** Fog out at the render distance; a clear-sky colour, darkened by {@code worldDarkening} (0..1). */
    public FogData setupFog(Camera camera, int renderDistanceChunks, DeltaTracker deltaTracker, float worldDarkening,
                            ClientLevel level) {
        FogData data = new FogData();
        data.renderDistanceEnd = renderDistanceChunks * 16;
        float light = 1.0F - worldDarkening;
        data.color.set(0.62F * light, 0.76F * light, 1.0F * light, 1.0F);
        return data;
    }

    public void updateBuffer(FogData fogData) {
        this.fogData = fogData;
    }

    public GpuBufferSlice getBuffer(FogMode mode) {
        return new GpuBufferSlice("fog " + mode, fogData);
    }

    public void endFrame() {
    }

    public enum FogMode {
        WORLD
    }
}
