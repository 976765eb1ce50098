/*
 * Declares the server-side limits and tuning as a typed config spec, built the same way as the
 * client settings. A builder is handed to the private constructor, which fills seven named
 * sections in order: limits, viewing, detection, alarms, logging, security and networking. Several
 * limits accept -1 as a no-limit sentinel, so their ranges start below zero. Tick-based values
 * follow the detection section's own rule that 20 ticks make one second.
 */
package net.valreren.cameramonitoring.config;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Server-side tuning and limits.
 */
public final class CMServerConfig {

    /**
     * SPEC and CONFIG come from one builder run in the static block, so the value handles in
     * CONFIG match the keys described by SPEC.
     */
    public static final ConfigSpec SPEC;
    public static final CMServerConfig CONFIG;

    static {
        // The left side of the pair is the instance made by the constructor; the right side is the
        // spec that the same builder filled.
        final Pair<CMServerConfig, ConfigSpec> pair = new ConfigSpec.Builder().configure(CMServerConfig::new);

        CONFIG = pair.getLeft();
        SPEC = pair.getRight();
    }

    // Limits.
    public final ConfigSpec.IntValue maxCamerasPerWorld;
    public final ConfigSpec.IntValue maxCamerasPerPlayer;
    public final ConfigSpec.IntValue maxModulesPerCamera;

    // Viewing.
    public final ConfigSpec.IntValue maxViewDistance;
    public final ConfigSpec.BooleanValue allowCrossDimensionViewing;
    public final ConfigSpec.IntValue viewSessionTimeoutSeconds;
    public final ConfigSpec.BooleanValue requireStationPowered;

    // Detection.
    public final ConfigSpec.IntValue maxDetectionRadius;
    public final ConfigSpec.IntValue defaultDetectionRadius;
    public final ConfigSpec.IntValue minDetectionIntervalTicks;
    public final ConfigSpec.IntValue detectionsPerCameraPerScan;
    public final ConfigSpec.IntValue idleCameraTickInterval;
    public final ConfigSpec.IntValue screenAutoSwitchRange;

    // Alarms.
    public final ConfigSpec.BooleanValue alarmsEnabled;
    public final ConfigSpec.IntValue alarmCooldownTicks;
    public final ConfigSpec.IntValue maxAlarmsPerMinutePerCamera;
    public final ConfigSpec.BooleanValue alarmPlaysWorldSound;

    // Logging.
    public final ConfigSpec.IntValue maxLogEntriesPerCamera;
    public final ConfigSpec.IntValue maxGlobalLogEntries;
    public final ConfigSpec.IntValue logRetentionMinutes;

    // Security.
    public final ConfigSpec.IntValue authSessionTimeoutSeconds;
    public final ConfigSpec.IntValue maxPasswordAttempts;
    public final ConfigSpec.IntValue passwordLockoutSeconds;
    public final ConfigSpec.BooleanValue opsBypassPasswords;
    public final ConfigSpec.IntValue minPasswordLength;

    // Networking performance.
    public final ConfigSpec.IntValue orientationUpdateIntervalTicks;
    public final ConfigSpec.IntValue maxPacketsPerSecondPerPlayer;

    /**
     * Private, so the only instance is the one made in the static block. Each push here is closed
     * by a pop before the next section opens, so every key sits in exactly one section.
     */
    private CMServerConfig(ConfigSpec.Builder builder) {
        builder.comment("Hard limits on how many cameras may exist.").push("limits");

        // The range starts at -1 so that the no-limit sentinel passes validation;
        // maxCamerasPerPlayer uses the same lower bound for the same reason.
        maxCamerasPerWorld = builder
                .comment("Maximum number of registered cameras in the whole save. -1 disables the limit.")
                .defineInRange("maxCamerasPerWorld", 2048, -1, 65536);
        maxCamerasPerPlayer = builder
                .comment("Maximum number of cameras a single player may own. -1 disables the limit.")
                .defineInRange("maxCamerasPerPlayer", 128, -1, 65536);
        maxModulesPerCamera = builder
                .comment("Maximum number of modules that may be installed in one camera.")
                .defineInRange("maxModulesPerCamera", 3, 1, 9);

        builder.pop();
        builder.comment("Rules applied when a player looks through a camera.").push("viewing");

        // As with the camera limits, the range starts at -1 only to admit the sentinel that turns
        // the distance check off.
        maxViewDistance = builder
                .comment("Maximum distance in blocks between the player and a camera they want to view.",
                        "Checked on the server for every access request. -1 disables the check.")
                .defineInRange("maxViewDistance", 256, -1, 16384);
        // The field name and the key written to the file differ: the key is crossDimensionViewing,
        // so that is the name an administrator edits.
        allowCrossDimensionViewing = builder
                .comment("Allow viewing cameras and body cameras that are in another dimension than the viewer.",
                        "While watching, the viewer is moved into that dimension as a spectator and brought back afterwards.")
                .define("crossDimensionViewing", true);
        // The default of 600 seconds is ten minutes without client input; the range runs from 30
        // seconds up to 7200 seconds, which is two hours.
        viewSessionTimeoutSeconds = builder
                .comment("A camera view session is force-closed after this many seconds without client input.",
                        "Protects against clients that stop responding while holding a session open.")
                .defineInRange("viewSessionTimeoutSeconds", 600, 30, 7200);
        requireStationPowered = builder
                .comment("If true, a Camera Monitoring Station only works while it receives redstone power.")
                .define("requireStationPowered", false);

        builder.pop();
        builder.comment("Entity detection performance and limits.").push("detection");

        maxDetectionRadius = builder
                .comment("Upper bound for the detection radius of any Entity Detector Module.")
                .defineInRange("maxDetectionRadius", 32, 1, 128);
        defaultDetectionRadius = builder
                .comment("Detection radius a freshly installed Entity Detector Module starts with.")
                .defineInRange("defaultDetectionRadius", 12, 1, 128);
        // The default of 10 ticks is half a second between scans at 20 ticks per second; the floor
        // of 1 allows a scan every tick.
        minDetectionIntervalTicks = builder
                .comment("Minimum number of ticks between two detection scans of the same camera.",
                        "Lower values cost more CPU. 20 ticks equals one second.")
                .defineInRange("minDetectionIntervalTicks", 10, 1, 200);
        detectionsPerCameraPerScan = builder
                .comment("Maximum number of entities reported by one scan of one camera.")
                .defineInRange("detectionsPerCameraPerScan", 12, 1, 128);
        idleCameraTickInterval = builder
                .comment("How often a camera with nothing to do runs its housekeeping tick.")
                .defineInRange("idleCameraTickInterval", 40, 5, 200);
        screenAutoSwitchRange = builder
                .comment("How far from a camera, in blocks, a player can be and still make an",
                        "auto-switching monitor screen change over to that camera.")
                .defineInRange("screenAutoSwitchRange", 32, 4, 128);

        builder.pop();
        builder.comment("Alarm behaviour.").push("alarms");

        alarmsEnabled = builder
                .comment("Master switch for the alarm system.")
                .define("alarmsEnabled", true);
        // The default of 100 ticks is five seconds and the ceiling of 12_000 ticks is ten minutes;
        // the floor of 20 ticks keeps at least one second between two alarms from one camera.
        alarmCooldownTicks = builder
                .comment("Minimum number of ticks between two alarms raised by the same camera.")
                .defineInRange("alarmCooldownTicks", 100, 20, 12_000);
        // Works alongside the cooldown. The default cooldown of five seconds on its own already
        // permits at most 60 / 5 = 12 alarms a minute, the same as this cap's default.
        maxAlarmsPerMinutePerCamera = builder
                .comment("Hard cap on alarms one camera may raise per minute, whatever its own settings say.")
                .defineInRange("maxAlarmsPerMinutePerCamera", 12, 1, 240);
        alarmPlaysWorldSound = builder
                .comment("If true, a raised alarm also plays an audible siren at the camera itself.")
                .define("alarmPlaysWorldSound", true);

        builder.pop();
        builder.comment("Security event log.").push("logging");

        // The range starts at 0 here and for maxGlobalLogEntries, unlike most counts in this file,
        // which start at 1.
        maxLogEntriesPerCamera = builder
                .comment("Number of log entries kept per camera before the oldest ones are dropped.")
                .defineInRange("maxLogEntriesPerCamera", 64, 0, 1024);
        maxGlobalLogEntries = builder
                .comment("Number of entries kept in the world-wide security log.")
                .defineInRange("maxGlobalLogEntries", 512, 0, 8192);
        // The default is 24 * 60 = 1440 minutes, a full day; the ceiling of 365 * 24 * 60 = 525600
        // minutes is a 365-day year, and -1 is the keep-forever sentinel.
        logRetentionMinutes = builder
                .comment("Log entries older than this many minutes of in-game time are discarded. -1 keeps them forever.")
                .defineInRange("logRetentionMinutes", 24 * 60, -1, 365 * 24 * 60);

        builder.pop();
        builder.comment("Passwords and access control.").push("security");

        // The default of 300 seconds is five minutes; the ceiling of 86_400 seconds is one day,
        // the same ceiling that passwordLockoutSeconds uses.
        authSessionTimeoutSeconds = builder
                .comment("How long a successful password unlock stays valid for a player.")
                .defineInRange("authSessionTimeoutSeconds", 300, 10, 86_400);
        // With the defaults, a player gets five failed attempts on a device and is then locked out
        // of it for 60 seconds.
        maxPasswordAttempts = builder
                .comment("Failed password attempts allowed before a player is locked out of that device.")
                .defineInRange("maxPasswordAttempts", 5, 1, 100);
        passwordLockoutSeconds = builder
                .comment("Duration of the lockout after too many failed password attempts.")
                .defineInRange("passwordLockoutSeconds", 60, 5, 86_400);
        opsBypassPasswords = builder
                .comment("If true, server operators (permission level 2 or higher) may bypass camera passwords.")
                .define("opsBypassPasswords", true);
        minPasswordLength = builder
                .comment("Minimum length accepted when a player sets a password.")
                .defineInRange("minPasswordLength", 3, 1, 64);

        builder.pop();
        builder.comment("Client and server traffic shaping.").push("networking");

        // At 20 ticks per second, the default of 4 ticks gives five broadcasts per second, and the
        // ceiling of 40 ticks slows this to one broadcast every two seconds.
        orientationUpdateIntervalTicks = builder
                .comment("How often the server broadcasts a camera orientation to nearby clients.")
                .defineInRange("orientationUpdateIntervalTicks", 4, 1, 40);
        // At 20 ticks per second, the default of 60 packets per second works out to three control
        // packets per tick.
        maxPacketsPerSecondPerPlayer = builder
                .comment("Rate limit for camera control packets accepted from a single player.")
                .defineInRange("maxPacketsPerSecondPerPlayer", 60, 5, 600);

        builder.pop();
    }
}
