/*
 * Holds the aim and zoom of one camera and moves them gradually toward requested targets. Setters
 * clamp requests into the CameraType's pan range and pitch limits. tickServo is then called each
 * tick to step yaw, pitch and zoom toward the targets, and it records the previous angles that
 * renderYaw and renderPitch blend with a partial tick. setMounting fixes the base yaw used by
 * clampYaw and resets the aim to home, and save and load carry the state through a CompoundTag.
 */
package net.valreren.cameramonitoring.camera;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

/**
 * Mutable servo state of one physical camera. Yaw is clamped around a fixed base yaw unless the
 * camera type has full pan.
 */
public final class CameraOrientation {

    private final CameraType type;

    /**
     * Centre of the allowed pan range for types without full pan; home can later move away from it
     * through storeHome.
     */
    private float baseYaw;
    private float homeYaw;
    private float homePitch;

    private float yaw;
    private float pitch;
    private float targetYaw;
    private float targetPitch;

    private float zoom = 1.0F;
    private float targetZoom = 1.0F;

    /**
     * Angles from before the last tickServo, kept for render interpolation.
     */
    private float prevYaw;
    private float prevPitch;

    /**
     * False until setMounting runs or a tag with Mounted true is loaded.
     */
    private boolean mounted;

    public CameraOrientation(CameraType type) {
        this.type = type;
    }

    public CameraType type() {
        return type;
    }

    /** Sets the mounting direction and points the camera at it. */
    public void setMounting(float baseYaw, float basePitch) {
        this.baseYaw = Mth.wrapDegrees(baseYaw);
        this.homeYaw = this.baseYaw;
        this.homePitch = clampPitch(basePitch);
        this.yaw = homeYaw;
        this.pitch = homePitch;
        this.targetYaw = homeYaw;
        this.targetPitch = homePitch;
        this.prevYaw = yaw;
        this.prevPitch = pitch;
        this.mounted = true;
    }

    /** Stores the current aim as the home position. */
    public void storeHome() {
        // Copies the current aim, not the target, so calling this while moving stores a mid-slew
        // position.
        homeYaw = yaw;
        homePitch = pitch;
    }

    public boolean isMounted() {
        return mounted;
    }

    public float baseYaw() {
        return baseYaw;
    }

    public float homeYaw() {
        return homeYaw;
    }

    public float homePitch() {
        return homePitch;
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    public float targetYaw() {
        return targetYaw;
    }

    public float targetPitch() {
        return targetPitch;
    }

    public float zoom() {
        return zoom;
    }

    public float targetZoom() {
        return targetZoom;
    }

    public boolean isMoving() {
        // Uses a coarser 0.05 degree tolerance than tickServo's 0.001 and ignores zoom, so a zoom
        // glide alone does not count as moving.
        return Math.abs(Mth.degreesDifference(yaw, targetYaw)) > 0.05F
                || Math.abs(targetPitch - pitch) > 0.05F;
    }

    public float clampPitch(float value) {
        return Mth.clamp(value, type.minPitch(), type.maxPitch());
    }

    /** Clamps a world yaw inside the range reachable from the mount. */
    public float clampYaw(float value) {
        if (type.hasFullPan()) {
            return Mth.wrapDegrees(value);
        }
        // Example for a STANDARD camera with pan range 70 based at yaw 90: a request of -100 gives
        // a signed difference of 170, clamped to 70, so the result is 160.
        float delta = Mth.degreesDifference(baseYaw, value);
        return Mth.wrapDegrees(baseYaw + Mth.clamp(delta, -type.panRange(), type.panRange()));
    }

    public void setTarget(float requestedYaw, float requestedPitch) {
        targetYaw = clampYaw(requestedYaw);
        targetPitch = clampPitch(requestedPitch);
    }

    public void setTargetZoom(float requested, float maxZoom) {
        // Zoom never goes below 1; the upper limit comes from the caller rather than from the
        // type.
        targetZoom = Mth.clamp(requested, 1.0F, maxZoom);
    }

    /** Sets the zoom instantly, without gliding. */
    public void snapZoom(float newZoom, float maxZoom) {
        zoom = Mth.clamp(newZoom, 1.0F, maxZoom);
        targetZoom = zoom;
    }

    public void returnHome() {
        // Goes through setTarget, so a home outside the current limits is clamped.
        setTarget(homeYaw, homePitch);
    }

    /**
     * Steps the servos toward their targets at the type's speed times the multiplier. Returns true
     * when the orientation changed this tick.
     */
    public boolean tickServo(float speedMultiplier) {
        // Saved first so the prev values hold the pre-step angles even when nothing moves, which
        // stops render interpolation once the servo is idle.
        prevYaw = yaw;
        prevPitch = pitch;

        // Speeds are per second and a tick is 1/20 s. A STANDARD camera at multiplier 1 pans 55 /
        // 20 = 2.75 degrees per tick, so a 10 degree move takes four ticks.
        float maxYawStep = type.panSpeed() * speedMultiplier / 20.0F;
        float maxPitchStep = type.tiltSpeed() * speedMultiplier / 20.0F;

        // Shortest signed arc, so a move from 170 to -170 goes 20 degrees through 180 rather than
        // 340 degrees back.
        float yawDelta = Mth.degreesDifference(yaw, targetYaw);
        float pitchDelta = targetPitch - pitch;
        boolean changed = false;

        if (Math.abs(yawDelta) > 0.001F) {
            yaw = Mth.wrapDegrees(yaw + Mth.clamp(yawDelta, -maxYawStep, maxYawStep));
            changed = true;
        }
        if (Math.abs(pitchDelta) > 0.001F) {
            pitch = clampPitch(pitch + Mth.clamp(pitchDelta, -maxPitchStep, maxPitchStep));
            changed = true;
        }
        if (Math.abs(targetZoom - zoom) > 0.001F) {
            // Zoom glides by at most 0.35 per tick.
            zoom += Mth.clamp(targetZoom - zoom, -0.35F, 0.35F);
            changed = true;
        }
        return changed;
    }

    /** Interpolated yaw for smooth rendering (shortest arc between tick samples). */
    public float renderYaw(float partialTick) {
        // Example: prevYaw 170, yaw -170 and partialTick 0.5 give 170 + 10 = 180, which wraps to
        // -180.
        return Mth.wrapDegrees(prevYaw + Mth.degreesDifference(prevYaw, yaw) * partialTick);
    }

    public float renderPitch(float partialTick) {
        return Mth.lerp(partialTick, prevPitch, pitch);
    }

    /**
     * targetZoom is not written; load sets it to the stored zoom, so a glide in progress ends at
     * the saved level.
     */
    public void save(CompoundTag tag) {
        tag.putFloat("BaseYaw", baseYaw);
        tag.putFloat("HomeYaw", homeYaw);
        tag.putFloat("HomePitch", homePitch);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        tag.putFloat("TargetYaw", targetYaw);
        tag.putFloat("TargetPitch", targetPitch);
        tag.putFloat("Zoom", zoom);
        tag.putBoolean("Mounted", mounted);
    }

    public void load(CompoundTag tag) {
        baseYaw = tag.getFloatOr("BaseYaw", 0.0F);
        homeYaw = tag.getFloatOr("HomeYaw", baseYaw);
        homePitch = tag.getFloatOr("HomePitch", 0.0F);
        yaw = tag.getFloatOr("Yaw", 0.0F);
        pitch = tag.getFloatOr("Pitch", 0.0F);
        targetYaw = tag.getFloatOr("TargetYaw", yaw);
        targetPitch = tag.getFloatOr("TargetPitch", pitch);
        // Angles are loaded as stored, without clamping; only zoom is raised to at least 1.
        zoom = Math.max(1.0F, tag.getFloatOr("Zoom", 1.0F));
        targetZoom = zoom;
        mounted = tag.getBooleanOr("Mounted", false);
        // Setting the prev values to the loaded angles keeps the first rendered frame from
        // interpolating from stale values.
        prevYaw = yaw;
        prevPitch = pitch;
    }
}
