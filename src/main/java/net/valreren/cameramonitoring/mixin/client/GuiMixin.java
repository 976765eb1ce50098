/*
 * Hooks the start of Gui.setScreen so CMClientEvents.onScreenOpening sees every requested screen
 * first. A true answer cancels the call and leaves the current screen as it is.
 */
package net.valreren.cameramonitoring.mixin.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.valreren.cameramonitoring.client.CMClientEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@link CMClientEvents#onScreenOpening} stop a screen from opening (ESC closes a feed
 * instead of pausing).
 */
@Mixin(Gui.class)
public abstract class GuiMixin {

    /**
     * HEAD together with cancellable = true is what lets ci.cancel() skip the whole method body.
     */
    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void cameramonitoring$onScreenOpening(Screen screen, CallbackInfo ci) {
        if (CMClientEvents.onScreenOpening(screen)) {
            ci.cancel();
        }
    }
}
