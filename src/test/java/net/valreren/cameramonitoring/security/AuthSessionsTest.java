/*
 * Tests the static, per-player and per-device state of AuthSessions: failed password attempts, the
 * lockout they trigger and the unlock that grant gives. Each test sets its limits on
 * CMServerConfig first. It checks expiry in real time with Thread.sleep, so the second test runs
 * for over ten seconds. The sessions and the config both outlive a test, so each is reset
 * afterwards.
 */
package net.valreren.cameramonitoring.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.valreren.cameramonitoring.config.CMServerConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuthSessionsTest {
    private static final GlobalPos CAMERA = GlobalPos.of(Level.OVERWORLD, new BlockPos(1, 2, 3));
    private static final GlobalPos STATION = GlobalPos.of(Level.OVERWORLD, new BlockPos(4, 5, 6));

    @TempDir
    Path dir;

    /**
     * Clears the sessions and reloads the spec from a file in this test's temp dir, so no value
     * set with set() and no session reaches the next test.
     */
    @AfterEach
    void reset() {
        AuthSessions.clear();
        CMServerConfig.SPEC.load(dir.resolve("defaults.toml"));
    }

    private ServerPlayer player() {
        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        // A random UUID makes each call a new player.
        return new ServerPlayer(server.overworld(), new GameProfile(UUID.randomUUID(), "Guest"));
    }

    /**
     * The owner's random id differs from the guest's, so only a grant can authenticate the guest.
     */
    private static AccessControl protectedDevice() {
        AccessControl acl = new AccessControl();
        acl.setOwner(UUID.randomUUID(), "Owner");
        acl.setPassword("pw");
        return acl;
    }

    @Test
    void failuresLockOutAfterTheAllowedAttemptsAndAGrantResetsThem() {
        CMServerConfig.CONFIG.maxPasswordAttempts.set(3);
        ServerPlayer guest = player();

        // Each failure returns the attempts left: 3-1=2, then 1, and the lockout begins only at 0.
        assertEquals(2, AuthSessions.recordFailure(guest, CAMERA));
        assertEquals(1, AuthSessions.recordFailure(guest, CAMERA));
        assertEquals(0, AuthSessions.lockoutRemaining(guest, CAMERA));
        assertEquals(0, AuthSessions.recordFailure(guest, CAMERA));
        // Seconds left, checked as 56 to 60 to allow for a slow run.
        int locked = AuthSessions.lockoutRemaining(guest, CAMERA);
        assertTrue(locked > 55 && locked <= 60, "locked for the configured 60 s: " + locked);
        assertEquals(0, AuthSessions.lockoutRemaining(guest, STATION), "lockouts are per device");

        // A grant clears both the lockout and the failure count, so the next failure leaves 2
        // again.
        AuthSessions.grant(guest, CAMERA);
        assertEquals(0, AuthSessions.lockoutRemaining(guest, CAMERA));
        assertEquals(2, AuthSessions.recordFailure(guest, CAMERA));
    }

    @Test
    void anUnlockAndALockoutEndWhenTheirTimeIsUp() throws InterruptedException {
        CMServerConfig.CONFIG.authSessionTimeoutSeconds.set(10);
        CMServerConfig.CONFIG.passwordLockoutSeconds.set(5);
        CMServerConfig.CONFIG.maxPasswordAttempts.set(1);
        ServerPlayer guest = player();
        AccessControl camera = protectedDevice();

        assertFalse(AuthSessions.isAuthenticated(guest, CAMERA, camera));
        AuthSessions.grant(guest, CAMERA);
        // With one attempt allowed, this single failure locks STATION at once, while the grant on
        // CAMERA is unaffected.
        AuthSessions.recordFailure(guest, STATION);
        assertTrue(AuthSessions.isAuthenticated(guest, CAMERA, camera));
        assertTrue(AuthSessions.lockoutRemaining(guest, STATION) > 0);

        // 5.2 s is past the 5 s lockout but still inside the 10 s unlock.
        Thread.sleep(5_200);
        assertEquals(0, AuthSessions.lockoutRemaining(guest, STATION), "the lockout is over");
        assertTrue(AuthSessions.isAuthenticated(guest, CAMERA, camera), "the unlock still holds");

        // 10.2 s in all passes the 10 s unlock.
        Thread.sleep(5_000);
        assertFalse(AuthSessions.isAuthenticated(guest, CAMERA, camera), "the unlock has ended");
    }
}
