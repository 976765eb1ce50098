// Stand-in for Minecraft's GameRenderer, written for this project: the main render target and camera,
// the frame's render state, and the post effect in use.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.renderpearl.api.GpuFormat;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class GameRenderer {
    /** The window's framebuffer; the host may resize it. */
    private final RenderTarget mainRenderTarget = new TextureTarget("Main", 854, 480, GpuFormat.RGBA8_UNORM, null);
    private final Camera mainCamera = new Camera();
    private final GameRenderState gameRenderState = new GameRenderState();
    @Nullable
    private Identifier postEffect;

    /** A frame: the camera is set up on its entity, then the level's block entities are drawn. */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        mainCamera.setup(mc.level, mc.getCameraEntity(), deltaTracker);
        if (renderLevel) {
            mc.levelRenderer.renderBlockEntities(mc.level, mainCamera, deltaTracker);
        }
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    /** The frame's render state, its window size that of the main target. */
    public GameRenderState gameRenderState() {
        gameRenderState.windowRenderState.width = mainRenderTarget.width;
        gameRenderState.windowRenderState.height = mainRenderTarget.height;
        return gameRenderState;
    }

    /** No boss darkens the world here. */
    public float bossOverlayWorldDarkening(float partialTick) {
        return 0.0F;
    }

    public void setSpectatedEntityPostEffect(Identifier effect) {
        this.postEffect = effect;
    }

    public void clearSpectatedEntityPostEffect() {
        this.postEffect = null;
    }

    @Nullable
    public Identifier currentPostEffect() {
        return postEffect;
    }
}
