/*
 * Turns the camera toward a chosen entity every server tick. The target comes from the entity
 * detector's published detections when a detector is fitted, and otherwise from a cached scan of
 * its own. It stores the target's UUID under Target and the time it was last seen under LastSeen
 * in runtime data. While LastSeen is present, the patrol module stands down. Once no target has
 * been seen for the lose delay, both keys are removed and the head can go home. Aiming only sets
 * the orientation's target angles, and the speed option scales how fast the servo moves.
 */
package net.valreren.cameramonitoring.module.types;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.detection.Detection;
import net.valreren.cameramonitoring.detection.DetectionEngine;
import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.module.ModuleOption;

/**
 * Follows moving entities. Rather than turning the head directly, it feeds the chosen target into
 * the orientation as an aim point and lets the servo move towards it.
 */
public class MotionTrackingModule extends CameraModuleType {

    public static final ModuleOption.Bool ENABLED = new ModuleOption.Bool("tracking", "cameramonitoring.option.tracking", true);
    public static final ModuleOption.Int LOSE_TARGET_DELAY = new ModuleOption.Int("lose_delay", "cameramonitoring.option.lose_delay", 4, 0, 60, 1,
            "cameramonitoring.unit.seconds");
    public static final ModuleOption.Int SPEED = new ModuleOption.Int("speed", "cameramonitoring.option.track_speed", 100, 25, 200, 5,
            "cameramonitoring.unit.percent");
    public static final ModuleOption.Bool RETURN_HOME = new ModuleOption.Bool("return_home", "cameramonitoring.option.return_home", true);
    public static final ModuleOption.Bool PRIORITISE_NEAREST = new ModuleOption.Bool("nearest", "cameramonitoring.option.prioritise_nearest", true);
    public static final ModuleOption.Filter TARGETS = new ModuleOption.Filter("targets", "cameramonitoring.option.track_targets");

    private static final List<ModuleOption<?>> OPTIONS = List.of(ENABLED, TARGETS, PRIORITISE_NEAREST, SPEED, LOSE_TARGET_DELAY, RETURN_HOME);

    public MotionTrackingModule() {
        super(0xFF4FC3F7);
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

    /**
     * A speed of 150 makes the servo run at 1.5 times its normal rate.
     */
    @Override
    public float servoSpeedMultiplier(ModuleInstance module) {
        return module.get(SPEED) / 100f;
    }

    @Override
    public void serverTick(SecurityCameraBlockEntity camera, ModuleInstance module) {
        if (!(camera.getLevel() instanceof ServerLevel level) || !module.get(ENABLED)) {
            return;
        }
        // Manual control takes precedence, and the LastSeen clock is left unchanged meanwhile.
        if (camera.underManualControl()) {
            return;
        }
        // Aims at the eye position rather than the feet, and refreshes LastSeen on every tick the
        // target is found.
        Entity target = resolveTarget(level, camera, module);
        if (target != null) {
            aimAt(camera.orientation(), camera.lensPosition(), target.getEyePosition());
            module.runtime().putLong("LastSeen", level.getGameTime());
            return;
        }
        // No LastSeen means nothing was being tracked, so there is nothing to lose.
        long lastSeen = module.runtime().getLongOr("LastSeen", 0L);
        if (lastSeen == 0L) {
            return;
        }
        // The delay is in seconds: the default 4 gives 80 ticks of grace, and during that time the
        // head holds its last aim.
        long grace = module.get(LOSE_TARGET_DELAY) * 20L;
        if (level.getGameTime() - lastSeen < grace) {
            return;
        }
        // Removing LastSeen is what lets the patrol module resume, and removing Target lets a
        // fresh lock be chosen next time.
        module.runtime().remove("LastSeen");
        module.runtime().remove("Target");
        if (module.get(RETURN_HOME)) {
            camera.orientation().returnHome();
        }
    }

    // Fallback scans used only when no entity detector is fitted, refreshed every 10 ticks.
    private static final java.util.Map<SecurityCameraBlockEntity, List<net.valreren.cameramonitoring.detection.Detection>> OWN_SCANS =
            new java.util.WeakHashMap<>();

    /**
     * Returns the cached list on most ticks and rescans only when the game time is a multiple of
     * 10 or the camera has no cache entry. The map is weak-keyed, so an entry does not keep a
     * removed block entity alive.
     */
    private static List<net.valreren.cameramonitoring.detection.Detection> ownScan(ServerLevel level, SecurityCameraBlockEntity camera, ModuleInstance module) {
        List<net.valreren.cameramonitoring.detection.Detection> cached = OWN_SCANS.get(camera);
        if (cached != null && level.getGameTime() % 10 != 0) {
            return cached;
        }
        CameraRecord record = camera.record();
        // With no record the method returns an empty list without caching it, so the next tick
        // tries again.
        if (record == null) {
            return List.of();
        }
        // Radius is at most 24 blocks and never more than the server maximum. The scan uses the
        // detector's default sensitivity and asks for at most 8 detections.
        double radius = Math.min(24, net.valreren.cameramonitoring.config.CMServerConfig.CONFIG.maxDetectionRadius.get());
        List<net.valreren.cameramonitoring.detection.Detection> found = DetectionEngine.scan(level, camera.lensPosition(),
                camera.orientation().yaw(), camera.orientation().pitch(), radius, module.get(TARGETS),
                EntityDetectorModule.SENSITIVITY.defaultValue(), record.access(), 8);
        OWN_SCANS.put(camera, found);
        return found;
    }

    private net.minecraft.world.entity.Entity resolveTarget(ServerLevel level, SecurityCameraBlockEntity camera, ModuleInstance module) {
        // A fitted detector's results are used as they are. The own scan runs only without one, so
        // the two never both run for the same camera.
        List<Detection> detections = camera.hasModule(CameraModuleTypes.ENTITY_DETECTOR)
                ? camera.currentDetections()
                : ownScan(level, camera, module);
        if (detections.isEmpty()) {
            return null;
        }
        UUID locked = readTarget(module);
        // A previous lock is kept only when nearest-first is off and the locked entity is still
        // present and alive. Otherwise the nearest living detection wins.
        if (locked != null && !module.get(PRIORITISE_NEAREST)) {
            for (Detection detection : detections) {
                if (detection.entityId().equals(locked) && detection.entity().isAlive()) {
                    return detection.entity();
                }
            }
        }
        Detection best = null;
        for (Detection detection : detections) {
            if (!detection.entity().isAlive()) {
                continue;
            }
            if (best == null || detection.distance() < best.distance()) {
                best = detection;
            }
        }
        if (best == null) {
            return null;
        }
        // The chosen entity becomes the stored lock, so with nearest-first off it stays the target
        // on later ticks.
        writeTarget(module, best.entityId());
        return best.entity();
    }

    private static UUID readTarget(ModuleInstance module) {
        // Anything other than a 4-int array, including a missing key, reads as no lock.
        int[] raw = module.runtime().getIntArray("Target").orElse(new int[0]);
        return raw.length == 4 ? net.minecraft.core.UUIDUtil.uuidFromIntArray(raw) : null;
    }

    private static void writeTarget(ModuleInstance module, UUID id) {
        module.runtime().putIntArray("Target", net.minecraft.core.UUIDUtil.uuidToIntArray(id));
    }

    /**
     * A target at +5 on z gives yaw 0, and one at +5 on x gives yaw -90. A target 3 blocks up and
     * 3 blocks away horizontally gives pitch -45, so looking up is negative.
     */
    private static void aimAt(net.valreren.cameramonitoring.camera.CameraOrientation orientation, net.minecraft.world.phys.Vec3 lensPos, net.minecraft.world.phys.Vec3 target) {
        net.minecraft.world.phys.Vec3 delta = target.subtract(lensPos);
        double horizontal = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        float yaw = (float) Math.toDegrees(net.minecraft.util.Mth.atan2(-delta.x, delta.z));
        float pitch = (float) Math.toDegrees(-net.minecraft.util.Mth.atan2(delta.y, horizontal));
        orientation.setTarget(yaw, pitch);
    }
}
