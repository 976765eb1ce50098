package net.valreren.cameramonitoring.mixin.client;

import net.minecraft.client.player.LocalPlayer;
import net.valreren.cameramonitoring.client.CMClientEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs {@link CMClientEvents#onMovementInput} before the player reads its movement input each tick.
 */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void cameramonitoring$onMovementInput(CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a LocalPlayer at
        // compile time.
        CMClientEvents.onMovementInput((LocalPlayer) (Object) this);
    }
}
