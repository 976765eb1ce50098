package net.valreren.cameramonitoring.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.valreren.cameramonitoring.config.CMClientConfig;

/**
 * Turns changes of the player's rotation into camera yaw/pitch while a camera is being viewed.
 *
 * <p>The rotation delta the player received since the last sample is applied to the session, and
 * the player is then pinned back to the camera's target orientation.
 */
public final class CameraLookHandler {
    /** Per-sample rotation change above which the delta is discarded instead of applied. */
    private static final float MAX_FRAME_DELTA = 40.0F;

    private static float lastPlayerYaw;
    private static float lastPlayerPitch;
    /**
     * While unprimed, the next sample only records the player's rotation and applies nothing.
     * reset() clears this so the first sample of a view is not read as a look jump.
     */
    private static boolean primed;

    private CameraLookHandler() {
    }

    public static void reset() {
        primed = false;
    }

    /**
     * Applies the look delta since the previous sample to the session and undoes any rotation the
     * player actually received.
     */
    public static void sample(ClientCameraSession session) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }

        float yaw = player.getYRot();
        float pitch = player.getXRot();

        if (!primed) {
            lastPlayerYaw = yaw;
            lastPlayerPitch = pitch;
            primed = true;
            return;
        }

        // Yaw goes through degreesDifference so crossing the wrap counts as the short way: 179 to
        // -179 is 2 degrees, not -358. Pitch does not wrap, so plain subtraction is enough.
        float deltaYaw = Mth.degreesDifference(lastPlayerYaw, yaw);
        float deltaPitch = pitch - lastPlayerPitch;

        // A large jump within one sample is not applied as look input; snap back to the camera
        // target instead.
        if (Math.abs(deltaYaw) > MAX_FRAME_DELTA || Math.abs(deltaPitch) > MAX_FRAME_DELTA) {
            // The last sample is moved to the target as well, so the next delta is measured from
            // where the player was pinned.
            lastPlayerYaw = session.targetYaw();
            lastPlayerPitch = session.targetPitch();
            player.setYRot(lastPlayerYaw);
            player.setXRot(lastPlayerPitch);
            return;
        }

        // Near-zero deltas are skipped so float noise does not mark the session dirty and cause
        // sends.
        if (session.canControl() && (Math.abs(deltaYaw) > 0.0001F || Math.abs(deltaPitch) > 0.0001F)) {
            float panSensitivity = (float) CMClientConfig.CONFIG.panSensitivity.get().doubleValue();
            float tiltSensitivity = (float) CMClientConfig.CONFIG.tiltSensitivity.get().doubleValue();
            float dx = deltaYaw * panSensitivity;
            float dy = deltaPitch * tiltSensitivity;
            if (CMClientConfig.CONFIG.invertTilt.get()) {
                dy = -dy;
            }
            session.applyLook(dx, dy);
        }

        // Lock the player to wherever the camera actually ended up, since the session may clamp
        // pitch or the pan range.
        float acceptedYaw = session.targetYaw();
        float acceptedPitch = session.targetPitch();
        player.setYRot(acceptedYaw);
        player.setXRot(acceptedPitch);
        // Setting the previous-tick rotation too removes interpolation between the old and pinned
        // rotation, so the view does not visibly swing back.
        player.yRotO = acceptedYaw;
        player.xRotO = acceptedPitch;

        lastPlayerYaw = acceptedYaw;
        lastPlayerPitch = acceptedPitch;
    }
}
