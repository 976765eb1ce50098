/*
 * Drives the host with scripted lines and checks what the local client shows: which screens open,
 * HUD and screen texts, and which sounds play. Most tests start from the two-camera setup, while
 * the audio test places its own cameras.
 */
package example;

import static example.HostRun.assertHas;
import static example.HostRun.between;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs the local client sees: screens, the HUD and sounds, driven through the host. */
class ClientJobsTest {
    @TempDir
    Path dir;

    private String run(String... lines) throws Exception {
        return HostRun.run(dir.resolve("world"), HostRun.concat(HostRun.TWO_CAMERAS, lines));
    }

    @Test
    void theConsoleAndAStationListTheCameras() throws Exception {
        // Opens the camera list twice, once by command and once by using a placed station with an
        // empty hand, and prints each screen.
        String out = run("/cm open", "screen", "esc", "hold monitoring_station", "place 2 64 2 up", "hold air",
                "use 2 64 2", "tick 1", "screen", "quit");
        assertHas(out, "screen MonitoringStationScreen");
        assertHas(out, ") Camera 4 64 0");
        assertHas(out, ") 2/2 online");
        assertHas(out, ") Monitoring Station");
    }

    @Test
    void aModuleItemPutInABayIsInstalledAndADetectorSeeingAMobRaisesTheAlarm() throws Exception {
        // Installs the detector in camera 0 64 0 through its bay screen. A zombie at z 4, in front
        // of the south-facing camera, is seen within 40 ticks, so the block reports triggered with
        // signal 15, the HUD shows ALARM and the event log names the mob.
        String out = run("hold entity_detector_module", "use 0 64 0", "screen", "click 141 187", "click 195 81",
                "esc", "/cm info 0 64 0", "spawn zombie 0.5 64 4", "tick 40", "signal 0 64 0", "hud",
                "/cm events 0 64 0", "quit");
        assertHas(out, "screen CameraScreen");
        assertHas(out, "Modules: entity_detector");
        assertHas(out, "triggered=true]: signal 15, comparator 1");
        assertHas(out, ") ALARM");
        assertHas(out, "Hostile Mobs: Zombie");
        assertHas(out, "Zombie spotted by Camera 0 64 0");
    }

    @Test
    void moduleRemoteAndScreenConfigurationsOpen() throws Exception {
        String out = run("/cm modules 0 64 0", "screen", "esc", "hold basic_remote", "useitem", "screen", "esc",
                "hold monitor_screen", "place 3 64 3 up", "/cm screen 3 64 3", "screen", "quit");
        assertHas(out, "screen ModuleConfigScreen");
        assertHas(out, "screen MonitoringStationScreen");
        assertHas(out, "screen MonitorScreenConfigScreen");
    }

    @Test
    void aViewedCameraHearsTheWorldOnlyThroughItsAudioModule() throws Exception {
        String out = HostRun.run(dir.resolve("world"), "hold security_camera 2", "place 0 64 0 south",
                "place 8 64 0 south", "tick 3", "hold entity_detector_module 2", "use 0 64 0", "click 141 187",
                "click 195 81", "esc", "use 8 64 0", "click 141 187", "click 195 81", "esc",
                "hold audio_module", "use 0 64 0", "click 141 187", "click 221 81", "esc",
                // The audio module's volume at 190%.
                "/cm modules 0 64 0", "tick 1", "click 182 32", "tick 1", "click 200 70", "press Apply", "esc",
                "/cm view 8 64 0", "spawn zombie 8.5 64 4", "tick 40", "sounds",
                "/cm view 0 64 0", "spawn zombie 0.5 64 4", "tick 40", "sounds", "quit");
        // Camera 8 64 0 has no audio module: its siren plays in the world, but nothing reaches the
        // viewer as a client sound.
        String muted = between(out, "/cm view 8 64 0", "/cm view 0 64 0");
        assertHas(muted, "world cameramonitoring:alarm_siren at 8 64 0");
        assertFalse(muted.contains("client cameramonitoring:alarm_siren"), muted);
        // While the player views camera 0, which has the audio module set to 190%, the client
        // hears the siren at volume 1.71.
        assertHas(between(out, "/cm view 0 64 0", null), "client cameramonitoring:alarm_siren volume 1.71");
    }
}
