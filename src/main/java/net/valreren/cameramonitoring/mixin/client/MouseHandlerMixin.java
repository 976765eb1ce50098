package net.valreren.cameramonitoring.mixin.client;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.OptionInstance;
import net.valreren.cameramonitoring.client.CMClientEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets a viewed camera take the scroll wheel for zoom, and scales mouse turning by its zoom.
 */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    /** A scroll {@link CMClientEvents#onMouseScroll} used is not passed on. */
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void cameramonitoring$onMouseScroll(long window, double scrollX, double scrollY, CallbackInfo ci) {
        if (CMClientEvents.onMouseScroll(scrollY)) {
            ci.cancel();
        }
    }

    /** The first {@code get()} after {@code options.sensitivity()}: the sensitivity's value. */
    @Redirect(method = "turnPlayer",
            slice = @Slice(from = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/Options;sensitivity()Lnet/minecraft/client/OptionInstance;")),
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/OptionInstance;get()Ljava/lang/Object;",
                    ordinal = 0))
    private Object cameramonitoring$mouseSensitivity(OptionInstance<Double> sensitivity) {
        return CMClientEvents.mouseSensitivity(sensitivity.get());
    }
}
