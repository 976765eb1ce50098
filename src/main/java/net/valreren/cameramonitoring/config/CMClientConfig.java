/*
 * Declares the per-player client settings as a typed config spec. The static block hands a fresh
 * builder to the private constructor. The constructor opens one named section at a time, defines
 * each setting with its key, default and, for numbers, an allowed range, and then closes the
 * section. The built spec and the instance whose fields hold the value handles are kept side by
 * side as SPEC and CONFIG. Both are fixed once, during class initialisation, and cannot be
 * reassigned.
 */
package net.valreren.cameramonitoring.config;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Per-player client-side settings: camera controls, the monitor overlay, live panels and how
 * alarms reach the local player.
 */
public final class CMClientConfig {

    /**
     * SPEC is the built specification; CONFIG is the object whose fields other code reads values
     * through. Both come out of the same builder run, so the handles in CONFIG belong to the keys
     * described by SPEC.
     */
    public static final ConfigSpec SPEC;
    public static final CMClientConfig CONFIG;

    static {
        // configure calls the constructor with the builder and returns the constructed instance
        // paired with the spec that builder filled: the left side is the instance and the right
        // side is the spec.
        final Pair<CMClientConfig, ConfigSpec> pair = new ConfigSpec.Builder().configure(CMClientConfig::new);

        CONFIG = pair.getLeft();
        SPEC = pair.getRight();
    }

    // Controls.
    public final ConfigSpec.DoubleValue panSensitivity;
    public final ConfigSpec.DoubleValue tiltSensitivity;
    public final ConfigSpec.BooleanValue invertTilt;
    public final ConfigSpec.DoubleValue smoothing;

    // Overlay and alarms.
    public final ConfigSpec.BooleanValue showOverlay;
    public final ConfigSpec.BooleanValue showScanlines;
    public final ConfigSpec.BooleanValue showCoordinates;
    public final ConfigSpec.BooleanValue showTimestamp;
    public final ConfigSpec.BooleanValue playAlarmSound;
    public final ConfigSpec.BooleanValue showAlarmToast;
    public final ConfigSpec.DoubleValue overlayOpacity;
    public final ConfigSpec.BooleanValue postProcessing;
    public final ConfigSpec.BooleanValue showOwnBodyOnFeed;

    // Screens.
    public final ConfigSpec.BooleanValue liveFeeds;
    public final ConfigSpec.IntValue liveFeedHeight;
    public final ConfigSpec.IntValue liveFeedDistance;
    public final ConfigSpec.IntValue maxLiveFeeds;

    /**
     * Private, so the only instance is the one made in the static block. Every push below is
     * closed by a pop before the next section opens, so each key sits in exactly one of the
     * controls, overlay, screens or alarms sections.
     */
    private CMClientConfig(ConfigSpec.Builder builder) {
        builder.comment("How the mouse drives a camera you are looking through.").push("controls");

        panSensitivity = builder
                .comment("Multiplier applied to horizontal mouse movement while controlling a camera.")
                .defineInRange("panSensitivity", 1.0D, 0.05D, 5.0D);
        tiltSensitivity = builder
                .comment("Multiplier applied to vertical mouse movement while controlling a camera.")
                .defineInRange("tiltSensitivity", 1.0D, 0.05D, 5.0D);
        invertTilt = builder
                .comment("Invert the vertical axis while controlling a camera.")
                .define("invertTilt", false);
        // Both bounds are enforced by the range: 0.0 is the lowest value a player can set and 0.95
        // the highest, with 0.35 as the default.
        smoothing = builder
                .comment("Extra smoothing applied on top of the servo speed of the camera.",
                        "0 follows the servo exactly, 1 is very soft and slow.")
                .defineInRange("smoothing", 0.35D, 0.0D, 0.95D);

        builder.pop();
        builder.comment("Monitor overlay drawn while looking through a camera.").push("overlay");

        showOverlay = builder
                .comment("Draw the surveillance monitor overlay (frame, camera name, zoom, status).")
                .define("showOverlay", true);
        showScanlines = builder
                .comment("Draw CRT style scanlines and vignette over the camera feed.")
                .define("showScanlines", true);
        showCoordinates = builder
                .comment("Show camera coordinates when the server grants permission to see them.")
                .define("showCoordinates", true);
        showTimestamp = builder
                .comment("Show the in-game timestamp in the corner of the feed.")
                .define("showTimestamp", true);
        // The lower bound of 0.1 means this value alone cannot make the decorations fully
        // transparent; showOverlay is the setting that hides them altogether.
        overlayOpacity = builder
                .comment("Opacity of the overlay decorations.")
                .defineInRange("overlayOpacity", 1.0D, 0.1D, 1.0D);
        postProcessing = builder
                .comment("Allow modules such as Night Vision and Infrared to install a post-processing shader.",
                        "Disable this if a shader pack or driver misbehaves; modules keep their other effects.")
                .define("postProcessing", true);
        showOwnBodyOnFeed = builder
                .comment("Show the body you leave behind when a camera you are watching is pointed at it.",
                        "It is never drawn when it is close enough to the lens to fill the picture,",
                        "which is what made an operator standing at their own camera see nothing but",
                        "the inside of their own head. Turn this off to never see yourself at all.")
                .define("showOwnBodyOnFeed", true);

        builder.pop();
        builder.comment("Wall panels that show a camera live.").push("screens");

        liveFeeds = builder
                .comment("Draw the live picture on monitor panels.",
                        "A panel showing a feed draws the world a second time, so turning this off",
                        "costs nothing but the picture: the panels stay, showing camera name and status.")
                .define("liveFeeds", true);
        // Worked example at 16:9: the default 288 gives a 512 by 288 picture, the floor of 90
        // gives 160 by 90, and the ceiling of 1080 gives 1920 by 1080.
        liveFeedHeight = builder
                .comment("Vertical resolution of the picture drawn for a panel, in pixels.",
                        "The width follows at 16:9. Lower this before turning feeds off entirely.")
                .defineInRange("liveFeedHeight", 288, 90, 1080);
        liveFeedDistance = builder
                .comment("How close you have to be to a panel for it to show a live picture, in blocks.",
                        "Beyond this it keeps its status face, which costs nothing to draw.")
                .defineInRange("liveFeedDistance", 32, 4, 128);
        // The lower bound of 1 means this count cannot be used to switch pictures off entirely;
        // liveFeeds is the switch for that.
        maxLiveFeeds = builder
                .comment("How many different cameras can be shown live on panels at the same time.",
                        "The panels nearest to you get a picture first; any further panel says",
                        "\"ALL FEEDS IN USE\" until you move closer to it. Each feed takes one",
                        "window-sized texture of video memory.")
                .defineInRange("maxLiveFeeds", 8, 1, 16);

        builder.pop();
        // This alarms section belongs to the client spec. It is independent of the section with
        // the same name in the server spec.
        builder.comment("How alarms reach you.").push("alarms");

        playAlarmSound = builder
                .comment("Play the alarm beep when one of your cameras raises an alarm.")
                .define("playAlarmSound", true);
        showAlarmToast = builder
                .comment("Show the on-screen alert banner when one of your cameras raises an alarm.")
                .define("showAlarmToast", true);

        builder.pop();
    }
}
