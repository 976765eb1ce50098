/*
 * Exercises the mod's server-side jobs end to end: each test feeds a script of console lines to
 * HostRun.run and checks the text it returns with assertHas, or with between to look at one slice
 * of it. The run helper always points at the same world folder inside the test's temporary
 * directory. A second run call in one test therefore reopens the world the first call left behind,
 * which is how the restart tests work. Each test gets its own temporary directory, so no world
 * carries over between tests.
 */
package example;

import static example.HostRun.assertHas;
import static example.HostRun.between;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server-side jobs, each driven through the host with console lines. */
class ServerJobsTest {
    @TempDir
    Path dir;

    /**
     * Every call resolves the same "world" subfolder, so successive calls within one test share
     * saved state.
     */
    private String run(String... lines) throws Exception {
        return HostRun.run(dir.resolve("world"), lines);
    }

    @Test
    void placedCamerasAreOwnedListedAndGoneWhenBroken() throws Exception {
        // Two cameras are placed and then one is broken, so the first list must count 2, the
        // second must count 1, and the events log must record the removal by the default player.
        String out = run("hold security_camera", "place 0 64 0 up", "hold dome_camera", "place 4 64 0 north",
                "tick 2", "/cm list", "/cm info 4 64 0", "break 0 64 0", "/cm list", "/cm events", "quit");
        assertHas(out, "Cameras found: 2");
        assertHas(out, "Owner: Player");
        assertHas(out, "Model: Dome");
        assertHas(out, "Cameras found: 1");
        assertHas(out, "Player removed Camera 0 64 0");
    }

    @Test
    void placedStationsAreCounted() throws Exception {
        String out = run("hold monitoring_station", "place 2 64 2 up", "tick 1", "/cm stats", "quit");
        assertHas(out, "stations: 1");
    }

    @Test
    void theNetworkOutlivesARestart() throws Exception {
        // The first run ends with quit, so the rename has to survive writing and reopening the
        // world before the second run's list can show the new name.
        run("hold security_camera", "place 0 64 0 up", "/cm rename 0 64 0 Gate", "quit");
        String out = run("/cm list", "quit");
        assertHas(out, "Gate");
    }

    @Test
    void viewingPutsThePlayerAtTheLensAndARestartMidViewRestoresThem() throws Exception {
        // The script ends with save and no quit, so the world is written while the player is still
        // viewing the camera; the next run on the same folder has to deal with that interrupted
        // view.
        String out = run("hold security_camera", "place 0 64 0 up", "tick 2", "/cm view 0 64 0", "me", "save");
        // The x and z of 0.5 are the centre of the camera's block, and the pitch of -25 comes from
        // the camera, not from the player, who had not turned.
        assertHas(out, "at (0.5, 64.87499999910592, 0.5) yaw 0.0 pitch -25.0, spectator");
        assertHas(out, "camera CameraViewEntity[Camera View #3 at (0.5, 64.87499999910592, 0.5)]");
        assertHas(out, "Camera Operator");
        // A fresh run on the same world must report the player restored and back in survival
        // rather than left in spectator.
        String again = run("me", "quit");
        assertHas(again, "brought back from an interrupted camera view");
        assertHas(again, "survival");
    }

    @Test
    void operatorCommandsRefuseOtherPlayers() throws Exception {
        // Guest tries an operator-only command on Player's camera; after switching back to Player,
        // stats must still count the camera, proving nothing was removed.
        String out = run("hold security_camera", "place 0 64 0 up", "join Guest", "/cm remove 0 64 0",
                "as Player", "/cm stats", "quit");
        assertHas(out, "[Guest] Incorrect argument for command");
        assertHas(out, "Cameras: 1");
        // The whole output is passed as the failure message, so a failing run shows what the host
        // printed.
        assertFalse(out.contains("Removed"), out);
    }

    @Test
    void everyCmSubcommandAnswers() throws Exception {
        // Every subcommand runs in one session on one camera; the final link naming Guest hands
        // ownership over, which the following info call then reports.
        String out = run("hold security_camera", "place 0 64 0 up", "tick 2",
                "join Guest", "as Player", "/cm disable 0 64 0",
                "/cm enable 0 64 0", "/cm access 0 64 0 Guest viewer", "/cm default 0 64 0 operator",
                "/cm clearpassword 0 64 0", "/cm unlink 0 64 0", "/cm link 0 64 0", "/cm link 0 64 0 Guest",
                "/cm info 0 64 0", "/cm events 0 64 0", "/cm events", "/cameramonitoring stats", "/cm remove 0 64 0",
                "/cm list", "quit");
        assertHas(out, "Disabled Camera 0 64 0.");
        assertHas(out, "Enabled Camera 0 64 0.");
        assertHas(out, "Set Guest's access to Viewer");
        assertHas(out, "Default access for Camera 0 64 0 set to Operator.");
        assertHas(out, "Removed the password of Camera 0 64 0.");
        assertHas(out, "Unlinked Camera 0 64 0.");
        assertHas(out, "Relinked Camera 0 64 0.");
        assertHas(out, "now belongs to Guest");
        assertHas(out, "Owner: Guest");
        assertHas(out, "Player disabled Camera 0 64 0");
        assertHas(out, "Cameras: 1 (1 online)");
        assertHas(out, "Removed Camera 0 64 0.");
        // The remove just before this list leaves no camera, so the list reports none in range.
        assertHas(out, "No cameras in range.");
    }

    @Test
    void leavingTheViewedCamerasDimensionEndsTheView() throws Exception {
        // After the teleport to the nether and two ticks, the player must be reported in survival
        // in the overworld at the position given, not in spectator.
        String out = run(HostRun.concat(HostRun.VIEWING, "tp 0 64 0 nether", "tick 2", "me", "quit"));
        assertHas(out, "Player in minecraft:overworld at (0.5, 64.0, 0.5) yaw 0.0 pitch 0.0, survival");
    }

    @Test
    void aBodyCameraIsWatchedFromARemoteUntilTheViewerSneaksOrItsWearerTurnsItOff() throws Exception {
        // Guest switches a body camera on, then Player opens the remote's screen, clicks at 40 80
        // and presses View. The feed is started twice: the first time Player leaves by sneaking,
        // and the second time Guest ends it by using the body camera again.
        String out = run("join Guest", "hold body_camera", "useitem", "as Player", "hold basic_remote", "useitem",
                "click 40 80", "press View", "tick 2", "me", "sneak", "tick 2", "me", "sneak",
                "useitem", "click 40 80", "press View", "tick 2", "as Guest", "useitem", "tick 2", "as Player", "me",
                "quit");
        assertHas(out, "Body camera linked to you and turned on.");
        assertHas(out, "spectator, holding 1 cameramonitoring:basic_remote, camera ServerPlayer[Guest");
        // Only the output between the sneak and the switch to Guest is checked here, so the sneak
        // case is judged apart from the later turn-off case.
        String sneaked = between(out, "sneak", "as Guest");
        assertHas(sneaked, "Body camera feed ended.");
        assertHas(sneaked, "survival, holding 1 cameramonitoring:basic_remote, camera ServerPlayer[Player");
        // The turn-off case is judged only on output that follows the switch to Guest.
        String turnedOff = between(out, "as Guest", null);
        assertHas(turnedOff, "Body camera feed ended.");
        assertHas(turnedOff, "survival, holding 1 cameramonitoring:basic_remote, camera ServerPlayer[Player");
    }

    @Test
    void respawningWhileViewingEndsTheView() throws Exception {
        // The camera in the expected line is the player's own entity again, which shows the camera
        // view was dropped by the respawn.
        String out = run(HostRun.concat(HostRun.VIEWING, "respawn", "tick 2", "me", "quit"));
        assertHas(out, "Player in minecraft:overworld at (0.5, 64.0, 0.5) yaw 0.0 pitch 0.0, survival");
        assertHas(out, "camera ServerPlayer[Player");
    }

    @Test
    void aBrokenStationDropsItselfOnlyToAPickaxe() throws Exception {
        // Two stations are held and one is placed, so the first me still shows one held. The
        // bare-handed break must leave nothing nearby, while the second placement broken with an
        // iron pickaxe must drop a station.
        String out = run("hold monitoring_station 2", "place 2 64 2 up", "break 2 64 2", "me", "place 2 64 2 up",
                "hold minecraft:iron_pickaxe", "break 2 64 2", "me", "quit");
        assertHas(out, "holding 1 cameramonitoring:monitoring_station, camera ServerPlayer[Player #1 at (0.5, 64.0, 0.5)], near []");
        assertHas(out, "near [Monitoring Station]");
    }
}
