/*
 * Runs a server-side entity scan for each fitted detector, at a rate limited by both the
 * scan-interval option and the server config. Each scan's results are stored on the camera block
 * entity, where the tracking module reads them. A non-empty scan can mark the camera as triggered
 * and then passes the first detection to AlarmService with the cooldown, sound, notify and
 * recipient settings. The time of the last scan is kept in the module's runtime data under
 * LastScan. Removing the module clears the published detections.
 */
package net.valreren.cameramonitoring.module.types;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.valreren.cameramonitoring.alarm.AlarmService;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.detection.Detection;
import net.valreren.cameramonitoring.detection.DetectionEngine;
import net.valreren.cameramonitoring.detection.DetectionFilter;
import net.valreren.cameramonitoring.detection.DetectionSensitivity;
import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.module.ModuleOption;

/**
 * Scans the camera's view for entities on a fixed interval and raises alarms. The scan results are
 * published onto the block entity so other modules can react to them.
 */
public class EntityDetectorModule extends CameraModuleType {

    public static final ModuleOption.Filter FILTER = new ModuleOption.Filter("filter", "cameramonitoring.option.filter");
    public static final ModuleOption.Int RADIUS = new ModuleOption.Int("radius", "cameramonitoring.option.radius", 12, 1, 32, 1,
            "cameramonitoring.unit.blocks", () -> CMServerConfig.CONFIG.defaultDetectionRadius.get());
    public static final ModuleOption.Enumerated<DetectionSensitivity> SENSITIVITY = new ModuleOption.Enumerated<>("sensitivity",
            "cameramonitoring.option.sensitivity", DetectionSensitivity.NORMAL, DetectionSensitivity.class);
    public static final ModuleOption.Int COOLDOWN = new ModuleOption.Int("cooldown", "cameramonitoring.option.cooldown", 5, 1, 120, 1,
            "cameramonitoring.unit.seconds");
    public static final ModuleOption.Int SCAN_INTERVAL = new ModuleOption.Int("scan_interval", "cameramonitoring.option.scan_interval", 10, 5, 100, 5,
            "cameramonitoring.unit.ticks");
    public static final ModuleOption.Bool ALARM_SOUND = new ModuleOption.Bool("alarm_sound", "cameramonitoring.option.alarm_sound", true);
    public static final ModuleOption.Bool NOTIFY = new ModuleOption.Bool("notify", "cameramonitoring.option.notify", true);
    public static final ModuleOption.Bool REDSTONE = new ModuleOption.Bool("redstone", "cameramonitoring.option.redstone", true);
    public static final ModuleOption.Players RECIPIENTS = new ModuleOption.Players("recipients", "cameramonitoring.option.recipients");

    /**
     * This order is what options() returns; SCAN_INTERVAL comes before COOLDOWN here even though
     * it is declared after it.
     */
    private static final List<ModuleOption<?>> OPTIONS = List.of(
            FILTER, RADIUS, SENSITIVITY, SCAN_INTERVAL, COOLDOWN, ALARM_SOUND, NOTIFY, REDSTONE, RECIPIENTS);

    public EntityDetectorModule() {
        super(0xFFE0523F);
    }

    @Override
    public List<ModuleOption<?>> options() {
        return OPTIONS;
    }

    @Override
    public boolean requiresServerTick() {
        return true;
    }

    /**
     * Math.max also keeps the interval at least 1 if the config holds 0 or a negative value.
     */
    @Override
    public int tickInterval() {
        // Never tick more often than the configured minimum detection interval.
        return Math.max(1, CMServerConfig.CONFIG.minDetectionIntervalTicks.get());
    }

    @Override
    public void serverTick(SecurityCameraBlockEntity camera, ModuleInstance module) {
        // Scanning and alarms run only on a ServerLevel; on any other level the tick does nothing.
        if (!(camera.getLevel() instanceof ServerLevel level)) {
            return;
        }
        long now = level.getGameTime();
        // The effective interval is the larger of the config minimum and the option. With a
        // minimum of 20 and an option of 10, scans are 20 ticks apart.
        int interval = Math.max(CMServerConfig.CONFIG.minDetectionIntervalTicks.get(), module.get(SCAN_INTERVAL));
        long lastScan = module.runtime().getLongOr("LastScan", 0L);
        // A stored LastScan of 0 means no scan has happened yet, so a newly fitted module scans on
        // its first tick.
        if (lastScan != 0L && now - lastScan < interval) {
            return;
        }
        // The timestamp is written before the record check, so a camera with no record still waits
        // a full interval before its next attempt.
        module.runtime().putLong("LastScan", now);

        CameraRecord record = camera.record();
        if (record == null) {
            return;
        }
        // The option is capped by the server maximum. An option of 32 with a maximum of 16 scans
        // 16 blocks.
        int radius = Math.min(module.get(RADIUS), CMServerConfig.CONFIG.maxDetectionRadius.get());
        DetectionFilter filter = module.get(FILTER);
        DetectionSensitivity sensitivity = module.get(SENSITIVITY);

        List<Detection> detections = DetectionEngine.scan(level, camera.lensPosition(), camera.orientation().yaw(),
                camera.orientation().pitch(), radius, filter, sensitivity, record.access(),
                CMServerConfig.CONFIG.detectionsPerCameraPerScan.get());
        // The list is stored even when empty, so earlier detections never outlive a scan that
        // found nothing.
        camera.setCurrentDetections(detections);

        if (detections.isEmpty()) {
            return;
        }
        if (module.get(REDSTONE)) {
            // The trigger length passed is the interval plus 10 ticks, for example 30 for a
            // 20-tick interval.
            camera.markTriggered(interval + 10);
        }
        Set<UUID> recipients = module.get(RECIPIENTS);
        // Only the first detection goes to the alarm. The cooldown option is in seconds and is
        // converted at 20 ticks per second, so 5 becomes 100.
        AlarmService.raise(level, camera, record, detections.get(0), recipients,
                module.get(COOLDOWN) * 20, module.get(ALARM_SOUND), module.get(NOTIFY));
    }

    @Override
    public void onRemoved(SecurityCameraBlockEntity camera, ModuleInstance module) {
        // Empties the published list so no other module keeps reading results from a detector that
        // is no longer fitted.
        camera.setCurrentDetections(List.of());
    }
}
