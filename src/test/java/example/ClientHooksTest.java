/*
 * Runs the host with a player already viewing camera 0 64 0, then checks the client side: held
 * movement keys, a nearby monitor screen's feed, and the state left after rejoining. Each test
 * sends its script lines after the VIEWING setup and looks for fragments in the printed output.
 */
package example;

import static example.HostRun.assertHas;
import static example.HostRun.between;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client hooks: movement keys while viewing, feeds on monitor screens, leaving the world. */
class ClientHooksTest {
    @TempDir
    Path dir;

    private String run(String... lines) throws Exception {
        return HostRun.run(dir.resolve("world"), HostRun.concat(HostRun.VIEWING, lines));
    }

    @Test
    void movementKeysPanTheCameraAndLeaveThePlayerAtTheLens() throws Exception {
        // The same key is held for five ticks twice, first while viewing and then after esc has
        // closed the view, so the two me reports can be compared.
        String out = run("key 26 down", "tick 5", "key 26 up", "me", "esc", "tick 1", "key 26 down", "tick 5",
                "key 26 up", "me", "quit");
        assertHas(out, "at (0.5, 64.41499999910593, 0.96) yaw 0.0 pitch -");
        // Out of the view the key moves the player, so z has grown to 1.4-something; only that
        // prefix is checked.
        assertHas(out, "at (0.5, 64.0, 1.4");
    }

    @Test
    void aLinkedMonitorScreenNearbyShowsItsFeed() throws Exception {
        String out = run("esc", "hold monitor_screen", "place 3 64 3 up", "tick 2", "/cm screen 3 64 3", "click 67 48",
                "press Link Camera", "esc", "tick 3", "world", "quit");
        assertHas(out, "custom_geometry entity_solid[cameramonitoring:feed/0_64_0]");
    }

    @Test
    void aScreenOnARemovedCameraLeavesTheOtherScreensTheirFeeds() throws Exception {
        // Screen 3 64 3 keeps asking for the broken camera 0 64 0; screen 6 64 3 is then linked to camera 8 64 0.
        String out = run("esc", "hold security_camera", "place 8 64 0 south", "hold monitor_screen 2",
                "place 3 64 3 up", "place 6 64 3 up", "tick 2", "/cm screen 3 64 3", "click 67 48", "press Link Camera",
                "esc", "tick 3", "break 0 64 0", "tick 600", "/cm screen 6 64 3", "click 67 48", "press Link Camera",
                "esc", "tick 5", "world", "quit");
        assertHas(between(out, "world", null), "custom_geometry entity_solid[cameramonitoring:feed/8_64_0]");
    }

    @Test
    void leavingTheWorldClearsTheClientsCameraState() throws Exception {
        String out = run("leave Player", "join Player", "tick 1", "hud", "quit");
        // Only text after the rejoin counts, since the HUD showed the feed before the player left.
        assertFalse(between(out, "join Player", null).contains("SECURITY FEED"), out);
    }
}
