/*
 * Drives the mod's screens through the host and checks their printed text: the monitoring
 * station's selection, view and administration buttons, the password prompt and its lockout,
 * module configuration, camera viewing and monitor screen setup. Most tests prefix the two-camera
 * setup. The password tests also write the STRICT server config first, so operators are asked for
 * passwords and a player is locked out after two wrong tries. Assertions mostly cut the output
 * between two typed lines with between and look for fragments there.
 */
package example;

import static example.HostRun.assertHas;
import static example.HostRun.between;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's screens driven through the host: the station, the password prompt, module and monitor configuration, the view. */
class ScreenJobsTest {
    /** Ops are asked for passwords; two wrong tries lock a player out. */
    private static final String STRICT = "[security]\nopsBypassPasswords = false\nmaxPasswordAttempts = 2\n";

    @TempDir
    Path dir;

    /**
     * Every script run here starts with the shared two-camera setup.
     */
    private String run(String... lines) throws Exception {
        return HostRun.run(dir.resolve("world"), withCameras(lines));
    }

    /**
     * Kept apart from run so that tests using runWithConfig can prefix the same cameras.
     */
    private static String[] withCameras(String... lines) {
        return HostRun.concat(HostRun.TWO_CAMERAS, lines);
    }

    @Test
    void theStationSelectsViewsAndAdministersCameras() throws Exception {
        // Guest joins so that a second player is online, to be added to the access list by name
        // later.
        List<String> lines = new ArrayList<>(List.of("join Guest", "as Player",
                // Camera 4 64 0 selected shows its details; View starts its feed.
                "/cm open", "click 40 80", "screen", "press View", "tick 2", "hud",
                // Turn it, store that as home, turn further, reset the aim: it is back at the home.
                "mouse 200 0", "tick 20", "/cm open", "click 40 80", "press Set Home View", "press View", "tick 2",
                "mouse 200 0", "tick 20", "/cm open", "click 40 80", "press Reset Aim", "tick 20", "press View",
                "tick 2", "me",
                // Camera 0 64 0 (selected on opening): rename, disable and enable, unlink and relink, password.
                "/cm open", "press Rename"));
        // The key is pressed once per character of the old name, thirteen times for Camera 0 64 0,
        // before Gate is typed, and the assertions then find Gate as the name.
        lines.addAll(Collections.nCopies("Camera 0 64 0".length(), "key 42"));
        // Cycling buttons are pressed by their current label, so pressing Default: No Access moves
        // the default on to what the access screen later shows as Viewer.
        lines.addAll(List.of("type Gate", "key 40", "tick 1", "press Disable", "tick 1", "screen", "press Enable",
                "press Unlink", "tick 1", "screen", "press Relink", "press Set Password", "type secret", "key 40",
                "tick 1", "screen", "press Change Password", "press Clear", "tick 1",
                "press Modules", "tick 1", "screen", "esc",
                "press Events", "tick 1", "screen", "press All Events", "tick 1", "screen",
                "press Access", "tick 1", "press Default: No Access", "tick 1", "press Add User", "type Guest", "key 40",
                "tick 1", "screen", "click 30 84", "tick 1", "screen", "click 30 84 right", "tick 1",
                "/cm info 0 64 0", "quit"));
        String out = run(lines.toArray(String[]::new));

        // The first screen print comes after Camera 4 64 0 was selected, so these are the dome
        // camera's details.
        String details = between(out, "screen", "press View");
        assertHas(details, ") Camera 4 64 0");
        assertHas(details, ") Dome");
        assertHas(details, ") 8x");
        // The first hud print follows View, so the feed shown is the selected camera's.
        String feed = between(out, "hud", "mouse 200 0");
        assertHas(feed, ") SECURITY FEED");
        assertHas(feed, ") Camera 4 64 0");
        // The first me line follows Reset Aim, so this yaw is the one stored by Set Home View and
        // not the later turn.
        assertHas(between(out, "me", "/cm open"), "yaw -150.0");

        assertHas(out, ") Gate");
        // Each state is read between the button that set it and the button that undoes it.
        assertHas(between(out, "press Disable", "press Enable"), ") Disabled");
        assertHas(between(out, "press Unlink", "press Relink"), ") Unlinked");
        assertHas(between(out, "press Set Password", "press Change Password"), ") Change Password");
        assertHas(out, "screen ModuleConfigScreen");
        assertHas(out, ") Modules: Gate");

        // The station's Events lists only the selected camera's entries, while All Events also
        // holds the other camera's install.
        String cameraLog = between(out, "press Events", "press All Events");
        for (String event : List.of("renamed a camera to Gate", "disabled Gate", "enabled Gate", "unlinked Gate",
                "relinked Gate", "changed the password of Gate", "removed the password of Gate")) {
            assertHas(cameraLog, ") Player " + event);
        }
        assertTrue(!cameraLog.contains("Camera 4 64 0"), cameraLog);
        assertHas(between(out, "press All Events", "press Access"), ") Player installed Camera 4 64 0");

        // After Add User, Guest is listed with the Viewer default, and a left click on his row
        // raises him to Operator.
        String access = between(out, "press Access", "click 30 84");
        assertHas(access, ") Default: Viewer");
        assertHas(access, ") Guest");
        assertHas(access, ") Viewer");
        assertHas(between(out, "click 30 84", "click 30 84 right"), ") Operator");
        // The right click on the same row leaves no users, and Clear has removed the password, as
        // /cm info reports.
        assertHas(out, "[Player] Users: 0");
        assertHas(out, "[Player] Password: No");
    }

    @Test
    void thePasswordScreenOpensWhatAskedAndLocksOutAfterTooManyTries() throws Exception {
        // Three cameras are each linked to Guest and given the password secret through the station
        // rows at 58, 80 and 102; the third row turns out to be camera 8 64 0.
        String out = HostRun.runWithConfig(dir.resolve("world"), STRICT, withCameras("hold security_camera",
                "place 8 64 0 south", "tick 1", "join Guest", "as Player",
                "/cm link 0 64 0 Guest", "/cm link 4 64 0 Guest", "/cm link 8 64 0 Guest", "/cm open",
                "click 40 58", "press Set Password", "type secret", "key 40",
                "click 40 80", "press Set Password", "type secret", "key 40",
                "click 40 102", "press Set Password", "type secret", "key 40", "esc",
                // The camera's bays: the right password opens them.
                "use 4 64 0", "screen", "type secret", "key 40", "tick 1", "screen", "esc",
                // A view: a wrong password shows the tries left, the right one starts the view.
                "/cm view 8 64 0", "type wrong", "key 40", "tick 1", "screen", "type secret", "key 40", "tick 1", "hud",
                // Two wrong tries lock the player out; then even the right one is refused.
                "/cm view 0 64 0", "type wrong", "key 40", "tick 1", "type wrong", "key 40", "tick 1", "screen",
                "type secret", "key 40", "tick 1", "hud",
                // After a new login the module configuration asks again, and the right password opens it.
                "leave Player", "join Player op", "/cm modules 4 64 0", "screen", "type secret", "key 40", "tick 1",
                "screen", "esc",
                // So does the station's Modules button.
                "/cm open", "click 40 102", "press Modules", "tick 1", "screen", "quit"));

        // Using camera 4's block first asks for the password, and the right one opens its bay
        // screen.
        String bays = between(out, "use 4 64 0", "esc");
        assertHas(bays, "screen PasswordScreen");
        assertHas(bays, ") Device: Camera 4 64 0");
        assertHas(between(bays, "key 40", null), "screen CameraScreen");

        String view = between(out, "/cm view 8 64 0", "/cm view 0 64 0");
        assertHas(view, ") Device: Camera 8 64 0");
        // One wrong try out of the two allowed leaves one.
        assertHas(view, ") Attempts left: 1");
        String feed = between(view, "hud", null);
        // The right password then starts the feed that was asked for.
        assertHas(feed, ") SECURITY FEED");
        assertHas(feed, ") Camera 8 64 0");

        // After rejoining, the password is asked again before module configuration opens, so an
        // earlier success does not outlast the login.
        String modules = between(out, "/cm modules 4 64 0", "/cm open");
        assertHas(modules, "screen PasswordScreen");
        assertHas(between(modules, "key 40", null), "screen ModuleConfigScreen");
        // Selecting the third row and pressing Modules asks for camera 8's password.
        assertHas(between(out, "press Modules", "quit"), ") Device: Camera 8 64 0");

        String locked = between(out, "/cm view 0 64 0", "leave Player");
        // The second wrong try brings the lockout message.
        assertHas(locked, ") Too many tries. Wait 60 seconds.");
        // Still the earlier feed, not the camera asked for.
        String after = between(locked, "type secret", null);
        assertHas(after, ") Camera 8 64 0");
        assertTrue(!after.contains(") Camera 0 64 0"), after);
    }

    @Test
    void theModuleConfigurationAppliesOptionsSwitchesModulesAndOpensTheBays() throws Exception {
        // Installs a detector in camera 0, changes two options and applies them, then reopens the
        // screen, toggles Active off and on around a zombie and ends on the bay button.
        String out = run("hold entity_detector_module", "use 0 64 0", "click 141 187", "click 195 81", "esc",
                "/cm modules 0 64 0", "tick 1", "screen", "press Redstone Signal", "press Sensitivity: Normal",
                "press Apply", "tick 1", "esc",
                "/cm modules 0 64 0", "tick 1", "screen",
                // Off: a zombie in front is not seen. On: it is seen, but gives no signal (Redstone Signal off).
                "press Active", "tick 1", "spawn zombie 0.5 64 4", "tick 40", "signal 0 64 0",
                "press Active", "tick 41", "signal 0 64 0",
                "press Install Modules", "tick 1", "screen", "quit");
        // Before any change the sensitivity reads Normal; pressing that label moves it on, and the
        // reopened screen shows High.
        assertHas(between(out, "screen", "press Redstone Signal"), ") Sensitivity: Normal");
        String opened = between(out, "/cm modules 0 64 0", "press Active");
        assertHas(opened, "screen ModuleConfigScreen");
        assertHas(opened, ") Entity Detector");
        String reopened = between(out, "esc\n> /cm modules 0 64 0", "press Active");
        assertHas(reopened, ") Sensitivity: High");
        // With Active off for 40 ticks, the block reports comparator 0.
        assertHas(between(out, "tick 40", "press Active"), "triggered=false]: signal 0, comparator 0");
        assertHas(between(out, "tick 41", "press Install Modules"), "triggered=false]: signal 0, comparator 1");
        // Install Modules leaves the configuration for the camera's bay screen.
        assertHas(between(out, "press Install Modules", "quit"), "screen CameraScreen");
    }

    @Test
    void viewingTurnsZoomsAndSwitchesCamerasAndClosingRestoresThePlayer() throws Exception {
        // Views camera 4 from the station and turns it, steps to camera 0 and back with two keys,
        // zooms, and closes with esc. It then views camera 0 by command and leaves by sneaking.
        String out = run("join Guest", "as Player", "/cm open", "click 40 80", "press View", "tick 2", "hud",
                "mouse 200 50", "tick 20", "key 80", "tick 2", "hud", "key 79", "tick 2", "hud", "me",
                "scroll 3", "tick 10", "hud", "esc", "tick 2", "screen", "hud", "me",
                "/cm view 0 64 0", "tick 2", "hud", "sneak", "tick 2", "me", "quit");
        assertHas(between(out, "hud", "mouse 200 50"), ") Camera 4 64 0");
        // The other online player is sent the camera_orientation payload when Player's mouse turns
        // the camera.
        assertHas(between(out, "mouse 200 50", "key 80"), "[Guest] payload camera_orientation");
        assertHas(between(out, "key 80", "key 79"), ") Camera 0 64 0");
        String back = between(out, "key 79", "scroll 3");
        assertHas(back, ") Camera 4 64 0");
        // Back on the dome camera: it kept the turn the mouse gave it on the server.
        assertHas(back, "yaw -150.0 pitch 7.5, spectator");
        // Three scroll steps give a 2.5x zoom.
        assertHas(between(out, "scroll 3", "esc"), ") 2.5x");
        // Esc closes the feed (no pause menu) and gives the player back his body, place and gaze.
        String closed = between(out, "esc", "/cm view 0 64 0");
        assertHas(closed, "no screen open");
        assertTrue(!closed.contains("SECURITY FEED"), closed);
        assertHas(closed, "at (0.5, 64.0, 0.5) yaw 0.0 pitch 0.0, survival");
        // The client's camera entity is the player again, not the camera view.
        assertHas(closed, "camera ServerPlayer[Player");
        // So does sneaking.
        assertHas(between(out, "/cm view 0 64 0", "sneak"), ") Camera 0 64 0");
        assertHas(between(out, "sneak", "quit"), "at (0.5, 64.0, 0.5) yaw 0.0 pitch 0.0, survival");
    }

    @Test
    void theMonitorScreenConfigurationLinksSizesAndRotates() throws Exception {
        // Places a monitor screen at 3 64 3, links it to a camera and changes its size and refresh
        // rate. It then turns on auto switch, adds the camera to the rotation, raises the hold
        // time and turns cycling on, and finally removes the camera.
        String out = run("hold monitor_screen", "place 3 64 3 up", "/cm screen 3 64 3", "tick 1",
                // Display: select Camera 4 64 0, link it, width +, height -, refresh +.
                "click 60 70", "press Link Camera", "tick 1", "click 363 149", "click 214 167", "click 363 185",
                "tick 1", "screen",
                // Auto switch: on, add the selected camera, hold +, cycle when quiet on; then remove it.
                "press Auto Switch", "press Auto Switch: Off", "press Add to Rotation", "click 363 149",
                "press Cycle When Quiet: Off", "tick 1", "screen", "press Remove from Rotation", "tick 1", "screen",
                "quit");
        String display = between(out, "screen", "press Auto Switch");
        // The linked camera's row says it is on air.
        assertHas(display, ") Camera 4 64 0\n  (67,77) On air");
        // The placeholder text for an unlinked screen must be gone once a camera is linked.
        assertTrue(!display.contains("No camera linked"), display);
        // After one width step up and one height step down, the screen reads 3 x 1 blocks.
        assertHas(display, ") Size: 3 x 1 blocks");
        assertHas(display, ") Refresh rate: 11 per second");
        String auto = between(out, "press Cycle When Quiet: Off", "press Remove from Rotation");
        assertHas(auto, ") Auto switch is on");
        // The rotation count reads as places used out of 128.
        assertHas(auto, ") Cameras in rotation: 1/128");
        assertHas(auto, ") Hold Time: 6s");
        assertHas(auto, ") Cycle When Quiet: On");
        // Remove from Rotation takes the camera out again.
        assertHas(between(out, "press Remove from Rotation", "quit"), ") Cameras in rotation: 0/128");
    }

    /** Camera 0 64 0 belongs to Guest and has a password; Player, an operator, administers it at a station. */
    private static final String[] LOCKED_AT_STATION = {"hold security_camera", "place 0 64 0 south",
            "hold monitoring_station", "place 2 64 2 up", "tick 3", "join Guest", "as Player", "/cm link 0 64 0 Guest",
            "hold air", "use 2 64 2", "press Set Password", "type secret", "key 40", "tick 1"};

    @Test
    void theStationsModulesButtonAsksForThePasswordAndThenOpensTheModules() throws Exception {
        // With the station's only camera selected, Player is asked for Guest's password on
        // Modules, and the right password leads straight to the module configuration.
        String out = HostRun.runWithConfig(dir.resolve("world"), STRICT, HostRun.concat(LOCKED_AT_STATION,
                "press Modules", "tick 1", "screen", "type secret", "key 40", "tick 1", "screen", "quit"));
        String asked = between(out, "press Modules", null);
        assertHas(between(asked, "press Modules", "type secret"), "screen PasswordScreen");
        assertHas(between(asked, "type secret", null), "screen ModuleConfigScreen");
    }

    @Test
    void theStationsAdminButtonsAskForThePasswordAndThenGoBackToTheStation() throws Exception {
        String out = HostRun.runWithConfig(dir.resolve("world"), STRICT, HostRun.concat(LOCKED_AT_STATION,
                "press Disable", "tick 1", "screen", "type secret", "key 40", "tick 1", "screen", "press Disable",
                "tick 1", "/cm info 0 64 0", "quit"));
        String asked = between(out, "press Disable", null);
        assertHas(between(asked, "press Disable", "type secret"), "screen PasswordScreen");
        // Back at the station, the camera not yet disabled.
        String station = between(asked, "type secret", "press Disable");
        assertHas(station, "screen MonitoringStationScreen");
        assertHas(station, ") Online");
        // The camera is only disabled by the second Disable press, made once the password has been
        // accepted, and /cm info reports that.
        assertHas(asked, "[Player] Status: Disabled");
    }
}
