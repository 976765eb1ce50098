// Stand-in for Minecraft's LevelRenderer, written for this project: draws no pixels, but writes into the
// main render target a description of the view it drew (dimension, camera position, yaw, pitch, field
// of view), so what a frame or a copy of it shows can be read back.
package net.minecraft.client.renderer;

import java.util.Locale;

import com.mojang.blaze3d.resource.CrossFrameResourcePool;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Vector4f;

public class LevelRenderer {
    public void render(CrossFrameResourcePool resourcePool, boolean renderBlockOutline, CameraRenderState camera,
                       GpuBufferSlice terrainFog, Vector4f fogColor, boolean shouldRenderSky, boolean renderDebug) {
        Minecraft mc = Minecraft.getInstance();
        String level = mc.level == null ? "no level" : mc.level.dimension().identifier().toString();
        mc.gameRenderer.mainRenderTarget().getColorTexture().write(String.format(Locale.ROOT,
                "%s from %.2f %.2f %.2f yaw %.1f pitch %.1f fov %.1f",
                level, camera.pos.x, camera.pos.y, camera.pos.z, camera.yRot, camera.xRot, camera.fov));
    }
}
