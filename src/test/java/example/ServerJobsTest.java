package example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server-side jobs, each driven through the host with console lines. */
class ServerJobsTest {
    @TempDir
    Path dir;

    private String run(String... lines) throws Exception {
        return HostRun.run(dir.resolve("world"), lines);
    }

    private static void assertHas(String output, String expected) {
        assertTrue(output.contains(expected), () -> "expected \"" + expected + "\" in:\n" + output);
    }

    @Test
    void placedCamerasAreOwnedListedAndGoneWhenBroken() throws Exception {
        String out = run("hold security_camera", "place 0 64 0 up", "hold dome_camera", "place 4 64 0 north",
                "tick 2", "/cm list", "/cm info 4 64 0", "break 0 64 0", "/cm list", "quit");
        assertHas(out, "Cameras found: 2");
        assertHas(out, "Owner: Player");
        assertHas(out, "Model: Dome");
        assertHas(out, "Cameras found: 1");
    }

    @Test
    void stationsAndScreensArePlacedAndStatsCountThem() throws Exception {
        String out = run("hold monitoring_station", "place 2 64 2 up", "hold monitor_screen", "place 3 64 3 up",
                "tick 1", "/cm stats", "quit");
        assertHas(out, "stations: 1");
    }

    @Test
    void theNetworkOutlivesARestart() throws Exception {
        run("hold security_camera", "place 0 64 0 up", "/cm rename 0 64 0 Gate", "quit");
        String out = run("/cm list", "quit");
        assertHas(out, "Gate");
    }

    @Test
    void viewingPutsThePlayerAtTheLensAndARestartMidViewRestoresThem() throws Exception {
        String out = run("hold security_camera", "place 0 64 0 up", "tick 2", "/cm view 0 64 0", "me", "save");
        assertHas(out, "payload view_start");
        assertHas(out, "spectator");
        assertHas(out, "camera CameraViewEntity");
        String again = run("me", "quit");
        assertHas(again, "brought back from an interrupted camera view");
        assertHas(again, "survival");
    }

    @Test
    void operatorCommandsRefuseOtherPlayers() throws Exception {
        String out = run("hold security_camera", "place 0 64 0 up", "join Guest", "/cm remove 0 64 0",
                "as Player", "/cm stats", "quit");
        assertHas(out, "[Guest] Incorrect argument for command");
        assertHas(out, "Cameras: 1");
        assertFalse(out.contains("Removed"), out);
    }
}
