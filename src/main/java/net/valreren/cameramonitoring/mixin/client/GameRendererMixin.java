package net.valreren.cameramonitoring.mixin.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;
import net.valreren.cameramonitoring.client.CMClientEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs {@link CMClientEvents#onRenderFrame} once a frame, after the block entities have asked for
 * the feeds they show.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Inject(method = "render", at = @At("TAIL"))
    private void cameramonitoring$onRenderFrame(DeltaTracker deltaTracker, boolean renderLevel, CallbackInfo ci) {
        CMClientEvents.onRenderFrame(deltaTracker);
    }
}
