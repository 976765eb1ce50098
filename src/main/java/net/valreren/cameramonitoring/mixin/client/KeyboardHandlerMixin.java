/*
 * Hooks KeyboardHandler.keyPress so that CMClientEvents.onKeyInput gets each key event together
 * with its action code.
 */
package net.valreren.cameramonitoring.mixin.client;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.input.KeyEvent;
import net.valreren.cameramonitoring.client.CMClientEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Passes key presses to {@link CMClientEvents#onKeyInput} once the key mappings have seen them.
 */
@Mixin(KeyboardHandler.class)
public abstract class KeyboardHandlerMixin {

    /**
     * TAIL is the method's last return, so presses that leave keyPress through an earlier return
     * never reach the handler.
     */
    @Inject(method = "keyPress", at = @At("TAIL"))
    private void cameramonitoring$onKeyInput(long window, int action, KeyEvent event, CallbackInfo ci) {
        CMClientEvents.onKeyInput(event, action);
    }
}
