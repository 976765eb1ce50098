/*
 * Moves the camera's target yaw back and forth around its home yaw each tick, holding the home
 * pitch. It reverses direction at each edge of the sweep and waits for the pause time there. Its
 * runtime data holds Direction (the sweep sign) and PauseUntil (the game time at which sweeping
 * resumes). It yields to manual control and to a tracking module that still holds LastSeen.
 */
package net.valreren.cameramonitoring.module.types;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.camera.CameraOrientation;
import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.module.ModuleOption;

/**
 * Sweeps the head between two bearings around its home yaw and pauses at each end. Like the
 * tracking module it only ever sets the orientation's target and leaves the motion to the servo.
 */
public class PatrolModule extends CameraModuleType {

    public static final ModuleOption.Bool ENABLED = new ModuleOption.Bool("patrol", "cameramonitoring.option.patrol", true);
    public static final ModuleOption.Int WIDTH = new ModuleOption.Int("width", "cameramonitoring.option.patrol_width", 90, 20, 360, 10,
            "cameramonitoring.unit.degrees");
    public static final ModuleOption.Int SPEED = new ModuleOption.Int("speed", "cameramonitoring.option.patrol_speed", 15, 2, 60, 1,
            "cameramonitoring.unit.degrees_per_second");
    public static final ModuleOption.Int PAUSE = new ModuleOption.Int("pause", "cameramonitoring.option.patrol_pause", 2, 0, 30, 1,
            "cameramonitoring.unit.seconds");

    private static final List<ModuleOption<?>> OPTIONS = List.of(ENABLED, WIDTH, SPEED, PAUSE);

    public PatrolModule() {
        super(0xFFFA78BE);
    }

    @Override
    public List<ModuleOption<?>> options() {
        return OPTIONS;
    }

    @Override
    public boolean requiresServerTick() {
        return true;
    }

    @Override
    public int tickInterval() {
        return 1;
    }

    @Override
    public void serverTick(SecurityCameraBlockEntity camera, ModuleInstance module) {
        if (!(camera.getLevel() instanceof ServerLevel level) || !module.get(ENABLED)) {
            return;
        }
        // Tracking counts as having a target for as long as it holds LastSeen, which includes its
        // lose-delay grace period.
        if (camera.underManualControl() || trackingHasTarget(camera)) {
            return;
        }
        long now = level.getGameTime();
        if (now < module.runtime().getLongOr("PauseUntil", 0L)) {
            return;
        }
        CameraOrientation orientation = camera.orientation();
        float centre = orientation.homeYaw();
        // The speed option is capped at 90% of the head's pan speed and divided into 20 ticks per
        // second. At 15 degrees per second on a 30-degree head this gives min(15, 27) / 20 = 0.75
        // degrees per tick.
        float step = Math.min(module.get(SPEED), orientation.type().panSpeed() * SERVO_HEADROOM) / 20f;
        // Any stored negative value means -1, and a missing key defaults to +1.
        int direction = module.runtime().getIntOr("Direction", 1) < 0 ? -1 : 1;
        // The offset is measured from the target yaw, not the current yaw, so the sweep advances
        // by a fixed step even while the servo lags behind.
        float offset = Mth.degreesDifference(centre, orientation.targetYaw());
        // A full-circle sweep needs both a width of 360 and a head that can pan all the way round.
        // It keeps turning one way and never reverses or pauses.
        boolean fullCircle = module.get(WIDTH) >= 360 && orientation.type().hasFullPan();
        if (fullCircle) {
            orientation.setTarget(orientation.targetYaw() + step * direction, orientation.homePitch());
            return;
        }
        float sweep = module.get(WIDTH) / 2f;
        // For a limited head, the half-width is cut to its pan range. A width of 90 gives ±45,
        // which becomes ±30 on a head with a range of 30.
        if (!orientation.type().hasFullPan()) {
            sweep = Math.min(sweep, orientation.type().panRange());
        }
        float next = offset + step * direction;
        // At the edge the step is clamped to the bound, the direction flips and a pause starts. A
        // pause of 2 seconds holds for 40 ticks.
        if (next >= sweep || next <= -sweep) {
            next = Mth.clamp(next, -sweep, sweep);
            module.runtime().putInt("Direction", -direction);
            module.runtime().putLong("PauseUntil", now + module.get(PAUSE) * 20L);
        }
        orientation.setTarget(centre + next, orientation.homePitch());
    }

    /**
     * Fraction of the head's pan speed that patrol may use.
     */
    private static final float SERVO_HEADROOM = 0.9f;

    private static boolean trackingHasTarget(SecurityCameraBlockEntity camera) {
        net.valreren.cameramonitoring.module.ModuleInstance tracking = camera.findActiveModule(CameraModuleTypes.MOTION_TRACKING);
        // Returns false when no tracking module is active or when tracking is switched off.
        return tracking != null && tracking.get(MotionTrackingModule.ENABLED) && tracking.runtime().contains("LastSeen");
    }
}
