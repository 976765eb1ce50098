package example;

import static example.HostRun.assertHas;
import static example.HostRun.between;
import static example.HostRun.worlds;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the camera modules do to a camera and its feed, driven through the host. */
class ModuleJobsTest {
    private static final String[] TWO_CAMERAS = {"hold security_camera 2", "place 0 64 0 south", "place 8 64 0 south",
            "tick 3"};

    @TempDir
    Path dir;

    /** Runs the lines after placing two cameras and putting {@code module} in bay 1 of camera 0 64 0. */
    private String runWith(String module, String... lines) throws Exception {
        return HostRun.run(dir.resolve("world"), HostRun.concat(HostRun.concat(TWO_CAMERAS, "hold " + module,
                "use 0 64 0", "click 141 187", "click 195 81", "esc"), lines));
    }

    @Test
    void viewModulesPutTheirPostEffectFromTheirSettingsOnTheView() throws Exception {
        String out = runWith("night_vision_module", "hold infrared_module", "use 8 64 0", "click 141 187",
                "click 195 81", "esc", "/cm view 0 64 0", "tick 2", "world",
                // The infrared camera's palette set to White Hot.
                "/cm modules 8 64 0", "tick 1", "press Palette: Ironbow", "press Apply", "esc",
                "/cm view 8 64 0", "tick 2", "world", "esc", "tick 2", "world", "quit");
        assertHas(between(out, "/cm view 0 64 0", "/cm modules 8 64 0"), "post effect cameramonitoring:night_vision/g100_t1");
        assertHas(between(out, "/cm view 8 64 0", "esc"), "post effect cameramonitoring:infrared/c120_p1_h1");
        // Closing the view takes the effect off.
        assertFalse(worlds(out).get(2).contains("post effect"), out);
    }

    @Test
    void motionTrackingTurnsTheCameraToAMob() throws Exception {
        String out = runWith("motion_tracking_module", "spawn zombie 3 64 4", "spawn zombie 11 64 4", "tick 40",
                "/cm view 0 64 0", "tick 2", "me", "/cm view 8 64 0", "tick 2", "me", "quit");
        assertHas(between(out, "/cm view 0 64 0", "/cm view 8 64 0"), "yaw -39.4328 pitch -17.486809");
        assertHas(between(out, "/cm view 8 64 0", "quit"), "yaw 0.0 pitch 0.0");
    }

    @Test
    void patrolSweepsTheCamera() throws Exception {
        String out = runWith("patrol_module", "/cm view 0 64 0", "tick 2", "me", "tick 40", "me", "quit");
        // The viewer's yaw follows the camera.
        assertHas(between(out, "tick 2", "tick 40"), "yaw 0.0 pitch 0.0");
        assertHas(between(out, "tick 40", "quit"), "yaw 26.71875 pitch 0.0");
    }

    @Test
    void zoomEnhancementZoomsPastTheCamerasCap() throws Exception {
        String out = runWith("zoom_enhancement_module", "/cm view 0 64 0", "tick 2", "scroll 20", "tick 40", "hud",
                "quit");
        // A standard camera stops at 4x; the module's default bonus adds 4.
        assertHas(out, ") 8.0x");
    }
}
