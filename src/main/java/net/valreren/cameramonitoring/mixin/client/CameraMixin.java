package net.valreren.cameramonitoring.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.valreren.cameramonitoring.client.CMClientEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets security cameras adjust the view's rotation and field of view.
 * <p>
 * The arithmetic lives in {@link CMClientEvents#computeCameraAngles} and
 * {@link CMClientEvents#computeFov}.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    /**
     * Bound to Camera's own setRotation by name and signature, so that signature must match for
     * the mixin to apply.
     */
    @Shadow
    protected abstract void setRotation(float yRot, float xRot);

    /**
     * Right after vanilla sets the rotation, replaces it with the angles supplied by
     * {@link CMClientEvents#computeCameraAngles}, if any. Only the main camera is affected.
     */
    @Inject(method = "alignWithEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V", ordinal = 0, shift = At.Shift.AFTER))
    private void cameramonitoring$computeCameraAngles(float partialTicks, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a Camera at compile
        // time. Any other Camera instance keeps vanilla's rotation.
        if ((Object) this != Minecraft.getInstance().gameRenderer.mainCamera()) return;
        float[] angles = CMClientEvents.computeCameraAngles(partialTicks);
        // A null result means no override, so vanilla's rotation stays. Element 0 is passed as
        // yRot and element 1 as xRot.
        if (angles != null) setRotation(angles[0], angles[1]);
    }

    /**
     * Passes the field of view vanilla computed through {@link CMClientEvents#computeFov} and
     * returns the result.
     */
    @Inject(method = "modifyFovBasedOnDeathOrFluid", at = @At("RETURN"), cancellable = true)
    private void cameramonitoring$computeFov(float partialTicks, float fov, CallbackInfoReturnable<Float> cir) {
        // Runs at RETURN so it sees vanilla's value after the death and fluid adjustments. The
        // return value is always replaced, so computeFov must hand back its input when it has
        // nothing to change.
        cir.setReturnValue(CMClientEvents.computeFov(cir.getReturnValueF()));
    }
}
