// Stand-in for Minecraft's LevelRenderer, written for this project: draws no pixels, but writes into the
// main render target a description of the view it drew (dimension, camera position, yaw, pitch, field
// of view), so what a frame or a copy of it shows can be read back; each frame it also runs the block
// entity renderers near the camera and keeps what they submitted.
package net.minecraft.client.renderer;

import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.resource.CrossFrameResourcePool;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.joml.Vector4f;

public class LevelRenderer {
    /** How far from the camera block entities are drawn. */
    private static final double BLOCK_ENTITY_RANGE = 64.0;

    private Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers;
    private final SubmitNodeStorage blockEntitySubmissions = new SubmitNodeStorage();

    /** What the block entity renderers submitted in the last frame. */
    public SubmitNodeStorage blockEntitySubmissions() {
        return blockEntitySubmissions;
    }

    /** Each frame the block entities near the camera are extracted and submitted by their renderers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderBlockEntities(Level level, Camera camera, DeltaTracker deltaTracker) {
        if (blockEntityRenderers == null) {
            blockEntityRenderers = BlockEntityRenderers.createEntityRenderers(
                    new BlockEntityRendererProvider.Context(EntityModelSet.vanilla(), Minecraft.getInstance().font));
        }
        blockEntitySubmissions.clear();
        CameraRenderState cameraState = new CameraRenderState();
        camera.extractRenderState(cameraState, deltaTracker);
        for (BlockEntity blockEntity : level.getAllBlockEntities()) {
            BlockEntityRenderer renderer = blockEntityRenderers.get(blockEntity.getType());
            if (renderer == null || blockEntity.getBlockPos().distToCenterSqr(camera.position())
                    > BLOCK_ENTITY_RANGE * BLOCK_ENTITY_RANGE) {
                continue;
            }
            BlockEntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(blockEntity, state, deltaTracker.getGameTimeDeltaPartialTick(false),
                    camera.position(), null);
            renderer.submit(state, new PoseStack(), blockEntitySubmissions, cameraState);
        }
    }

    public void render(CrossFrameResourcePool resourcePool, boolean renderBlockOutline, CameraRenderState camera,
                       GpuBufferSlice terrainFog, Vector4f fogColor, boolean shouldRenderSky, boolean renderDebug) {
        Minecraft mc = Minecraft.getInstance();
        String level = mc.level == null ? "no level" : mc.level.dimension().identifier().toString();
        mc.gameRenderer.mainRenderTarget().getColorTexture().write(String.format(Locale.ROOT,
                "%s from %.2f %.2f %.2f yaw %.1f pitch %.1f fov %.1f",
                level, camera.pos.x, camera.pos.y, camera.pos.z, camera.yRot, camera.xRot, camera.fov));
    }
}
