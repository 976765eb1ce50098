/*
 * Runs the host with scripted lines to check the devices: remote range and tier limits, the
 * station's comparator output, a monitor screen that rotates through cameras, remote tooltips and
 * the creative tab's order. run prefixes a shared setup to each script, and worlds splits the
 * output into one snapshot per world line.
 */
package example;

import static example.HostRun.assertHas;
import static example.HostRun.worlds;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The devices driven through the host: remotes and their tiers and tooltips, the creative tab, the station's
 * comparator, a monitor screen's rotation.
 */
class DeviceJobsTest {
    /**
     * One security camera at 0 64 0 facing south, followed by three ticks before the test's own
     * lines run.
     */
    private static final String[] CAMERA = {"hold security_camera", "place 0 64 0 south", "tick 3"};
    /**
     * Cameras 0 64 0 and 8 64 0 (with an entity detector), both in a monitor screen's rotation, auto switch and
     * cycling on, hold time 5 s.
     */
    private static final String[] ROTATING_SCREEN = {"hold security_camera 2", "place 0 64 0 south",
            "place 8 64 0 south", "hold monitor_screen", "place 4 64 -3 up", "tick 3", "hold entity_detector_module",
            "use 8 64 0", "click 141 187", "click 195 81", "esc", "/cm screen 4 64 -3", "tick 1", "press Auto Switch",
            "click 67 52", "press Add to Rotation", "click 67 72", "press Add to Rotation", "press Auto Switch: Off",
            "press Cycle When Quiet: Off", "esc"};

    @TempDir
    Path dir;

    private String run(String[] setup, String... lines) throws Exception {
        return HostRun.run(dir.resolve("world"), HostRun.concat(setup, lines));
    }

    @Test
    void aBasicRemoteOnlyWatchesInItsRangeWhileAnAdvancedOneTurnsTheCameraFromFurther() throws Exception {
        // The same view is tried twice with the basic remote, first near the camera and then after
        // a teleport to x 100, and once more from that far spot with the advanced remote; the
        // mouse is moved only while a view is open.
        String out = run(CAMERA, "hold basic_remote", "useitem", "click 40 58", "press View", "tick 2", "mouse 200 50",
                "tick 20", "me", "esc", "tick 2", "tp 100 64 0", "useitem", "click 40 58", "press View", "tick 2",
                "hold advanced_remote", "useitem", "click 40 58", "press View", "tick 2", "mouse 200 50", "tick 20",
                "me", "quit");
        assertHas(out, "yaw 0.0 pitch 0.0, spectator, holding 1 cameramonitoring:basic_remote");
        // At x 100 the basic remote refuses at once with its range message, in line with the 64
        // blocks its tooltip gives.
        assertHas(out, "> press View\n[Player] That camera is out of this device's range.");
        // The same mouse move that left the basic remote's view at yaw 0 pitch 0 turns the camera
        // when the advanced remote is used.
        assertHas(out, "yaw 30.0 pitch 7.5, spectator, holding 1 cameramonitoring:advanced_remote");
    }

    @Test
    void theStationsComparatorCountsTheAlarmingCamerasUpTo15() throws Exception {
        // Sixteen cameras at x 0, 2, ..., 30, each given an entity detector; only x 0 gets a
        // zombie at first, and the other fifteen get one after the first signal reading.
        List<String> lines = new ArrayList<>(List.of("hold security_camera 16"));
        for (int x = 0; x < 32; x += 2) {
            lines.add("place " + x + " 64 0 south");
        }
        lines.addAll(List.of("hold monitoring_station", "place 4 64 -3 up", "tick 3", "hold entity_detector_module 16"));
        for (int x = 0; x < 32; x += 2) {
            lines.addAll(List.of("use " + x + " 64 0", "click 141 187", "click 195 81", "esc"));
        }
        lines.addAll(List.of("spawn zombie 0.5 64 2", "tick 60", "signal 4 64 -3"));
        for (int x = 2; x < 32; x += 2) {
            lines.add("spawn zombie " + x + ".5 64 4");
        }
        lines.addAll(List.of("tick 60", "signal 4 64 -3", "quit"));
        String out = HostRun.run(dir.resolve("world"), lines.toArray(String[]::new));
        // With one camera alarming, the comparator reads 1.
        assertHas(out, "monitoring_station}[active=true]: signal 0, comparator 1\n");
        // Sixteen cameras alarm.
        assertHas(out, "monitoring_station}[active=true]: signal 0, comparator 15\n");
    }

    @Test
    void aQuietScreenMovesToTheNextCameraAfterTheHoldTime() throws Exception {
        // The snapshots are taken 90 and 110 ticks after setup, which is 4.5 s and 5.5 s at 20
        // ticks a second, so they fall on either side of the 5 s hold time.
        List<String> shown = worlds(run(ROTATING_SCREEN, "tick 90", "world", "tick 20", "world", "quit"));
        assertHas(shown.get(0), "custom_geometry entity_solid[cameramonitoring:feed/0_64_0]");
        assertHas(shown.get(1), "custom_geometry entity_solid[cameramonitoring:feed/8_64_0]");
    }

    @Test
    void aQuietScreenNoLongerCyclesToACameraRemovedFromItsRotation() throws Exception {
        // With camera 8 broken, 120 ticks run past the hold time and the screen still shows camera
        // 0.
        List<String> shown = worlds(run(ROTATING_SCREEN, "break 8 64 0", "tick 120", "world", "quit"));
        assertHas(shown.get(0), "custom_geometry entity_solid[cameramonitoring:feed/0_64_0]");
    }

    @Test
    void aScreenSwitchesToAnAlarmingCameraAndStaysWhileItIsBusy() throws Exception {
        // A zombie before camera 8 brings the screen to it; it stays there when camera 0 gets busy too (the player
        // walks into its view).
        List<String> shown = worlds(run(ROTATING_SCREEN, "tick 3", "world", "spawn zombie 8.5 64 4", "tick 40",
                "world", "tp 0.5 64 4", "tick 20", "world", "tick 10", "world", "quit"));
        assertHas(shown.get(0), "custom_geometry entity_solid[cameramonitoring:feed/0_64_0]");
        // Snapshots two to four, taken after the zombie appears and while the player stands before
        // camera 0, all show camera 8.
        for (String busy : shown.subList(1, 4)) {
            assertHas(busy, "custom_geometry entity_solid[cameramonitoring:feed/8_64_0]");
        }
    }

    @Test
    void aRemotesTooltipGivesItsRangeAndOnlyTheProfessionalOneMayChangeSettings() throws Exception {
        // Only the professional remote's last line says it may change settings; the basic one
        // gives its usage hint there instead.
        String out = HostRun.run(dir.resolve("world"), "hold professional_remote", "tooltip", "hold basic_remote",
                "tooltip", "quit");
        assertHas(out, "> tooltip\n  Professional Remote Monitor\n  Tier: Professional\n  Range: unlimited\n"
                + "  Highest access: Admin\n  Can change camera settings\n");
        assertHas(out, "> tooltip\n  Basic Remote Monitor\n  Tier: Basic\n  Range: 64 blocks\n"
                + "  Highest access: Viewer\n  Use to open the camera list.\n");
    }

    @Test
    void theCreativeTabListsTheModsItemsInItsOwnOrder() throws Exception {
        // The expected text runs from the tab header to the next prompt, so any extra, missing or
        // moved item fails the check.
        assertHas(HostRun.run(dir.resolve("world"), "tabs", "quit"), "  Camera Monitoring, icon Security Camera\n"
                + "    Security Camera\n    Dome Camera\n    Monitoring Station\n    Monitor Screen\n"
                + "    Basic Remote Monitor\n    Advanced Remote Monitor\n    Professional Remote Monitor\n"
                + "    Body Camera\n    Entity Detector\n    Motion Tracking\n    Patrol\n    Night Vision\n"
                + "    Infrared\n    Zoom Enhancement\n    Audio\n    Camera Lens\n    Security Circuit\n"
                + "    Module Housing\n> quit");
    }
}
