/*
 * Intercepts each sound request at the start of the sound engine's play method and hands it to
 * CMClientEvents.onPlaySound, which returns the same instance, a replacement, or null. The same
 * instance lets vanilla carry on, and null cancels the call with NOT_STARTED. A replacement is
 * played through a nested call to play, and that result becomes the outer call's result, while a
 * flag keeps the nested call from being intercepted again.
 */
package net.valreren.cameramonitoring.mixin.client;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;
import net.valreren.cameramonitoring.client.CMClientEvents;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link CMClientEvents#onPlaySound} replace or suppress a sound before the engine plays
 * it.
 */
@Mixin(SoundEngine.class)
public abstract class SoundEngineMixin {

    @Shadow private boolean loaded;

    @Shadow @Final private SoundManager soundManager;

    /**
     * Guards the re-entrant call below: the replacement goes through this same method and
     * would otherwise be intercepted again.
     */
    @Unique private boolean cameramonitoring$replaying;

    @Shadow
    public abstract SoundEngine.PlayResult play(SoundInstance sound);

    @Inject(method = "play", at = @At("HEAD"), cancellable = true)
    private void cameramonitoring$onPlaySound(SoundInstance instance, CallbackInfoReturnable<SoundEngine.PlayResult> cir) {
        // Skips interception while the engine is not loaded, and during the nested replay so the
        // replacement is not sent to onPlaySound a second time.
        if (!loaded || cameramonitoring$replaying) return;

        SoundInstance replacement = CMClientEvents.onPlaySound(instance, soundManager);
        // Compares by identity, so an equal but distinct instance still counts as a replacement.
        if (replacement == instance) return;
        if (replacement == null) {
            cir.setReturnValue(SoundEngine.PlayResult.NOT_STARTED);
            return;
        }

        cameramonitoring$replaying = true;
        try {
            cir.setReturnValue(play(replacement));
        } finally {
            // Resetting in finally matters if play throws, because a flag left set would let every
            // later sound bypass interception.
            cameramonitoring$replaying = false;
        }
    }
}
