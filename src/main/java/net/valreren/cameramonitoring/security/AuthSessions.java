package net.valreren.cameramonitoring.security;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.valreren.cameramonitoring.config.CMServerConfig;

/**
 * Server-side (in-memory) password authentications. Unlocking is keyed by
 * (player, exact device). Sessions expire after the configured timeout, and
 * repeated failed attempts lock that (player, device) pair out for a while.
 *
 * <p>Not persisted: a server restart re-locks everything.</p>
 */
public final class AuthSessions {
    /**
     * Record equality lets equal (player, position-in-dimension) pairs find the same map entry.
     */
    private record Key(UUID player, GlobalPos device) {}

    /** Unlock expiry per (player, device) in ms epoch. */
    private static final Map<Key, Long> UNLOCKED = new HashMap<>();

    /** Failure tracking per (player, device). */
    private static final Map<Key, Attempts> FAILURES = new HashMap<>();

    private static final class Attempts {
        int count;
        long lockedUntil;
    }

    private AuthSessions() {
    }

    /** Drops every session and lockout. */
    public static void clear() {
        UNLOCKED.clear();
        FAILURES.clear();
    }

    /** Drops every unlock and lockout belonging to a player. */
    public static void clearPlayer(UUID player) {
        UNLOCKED.keySet().removeIf(key -> key.player().equals(player));
        FAILURES.keySet().removeIf(key -> key.player().equals(player));
    }

    /** Drops every unlock and lockout for a device. */
    public static void clearDevice(GlobalPos device) {
        UNLOCKED.keySet().removeIf(key -> key.device().equals(device));
        FAILURES.keySet().removeIf(key -> key.device().equals(device));
    }

    /** Whether this player may use the device right now (password satisfied or not required). */
    public static boolean isAuthenticated(ServerPlayer player, GlobalPos device, AccessControl acl) {
        // A player who needs no password passes without any session being created or extended.
        if (!acl.requiresPassword(player)) {
            return true;
        }
        Long expiry = UNLOCKED.get(new Key(player.getUUID(), device));
        if (expiry == null) {
            return false;
        }
        // Expired unlocks are removed here on lookup, as well as by pruneExpired.
        if (now() > expiry) {
            UNLOCKED.remove(new Key(player.getUUID(), device));
            return false;
        }
        return true;
    }

    /** Extends an existing session. */
    public static void refresh(ServerPlayer player, GlobalPos device) {
        Key key = new Key(player.getUUID(), device);
        // Only an existing entry is extended, so refresh never unlocks a device by itself.
        if (UNLOCKED.containsKey(key)) {
            UNLOCKED.put(key, now() + timeoutMillis());
        }
    }

    public static void grant(ServerPlayer player, GlobalPos device) {
        Key key = new Key(player.getUUID(), device);
        UNLOCKED.put(key, now() + timeoutMillis());
        // A successful unlock resets the failure count for that pair.
        FAILURES.remove(key);
    }

    /** Seconds remaining on a lockout, 0 when not locked out. */
    public static int lockoutRemaining(ServerPlayer player, GlobalPos device) {
        Attempts attempts = FAILURES.get(new Key(player.getUUID(), device));
        if (attempts == null || attempts.lockedUntil <= now()) {
            return 0;
        }
        // Rounded up, so 1200 ms left reports 2 and the last partial second never shows as 0.
        return (int) Math.ceil((attempts.lockedUntil - now()) / 1000.0);
    }

    /** Records a failed attempt; returns remaining tries (0 = lockout just started). */
    public static int recordFailure(ServerPlayer player, GlobalPos device) {
        Key key = new Key(player.getUUID(), device);
        Attempts attempts = FAILURES.computeIfAbsent(key, k -> new Attempts());
        attempts.count++;
        int max = CMServerConfig.CONFIG.maxPasswordAttempts.get();
        // With max 3, failures return 2, then 1, and the third returns 0 and starts the lockout.
        // The count resets so the next round gets a full set of tries.
        if (attempts.count >= max) {
            attempts.count = 0;
            attempts.lockedUntil = now() + CMServerConfig.CONFIG.passwordLockoutSeconds.get() * 1000L;
            return 0;
        }
        return max - attempts.count;
    }

    /** Drops expired unlocks and stale lockouts. */
    public static void pruneExpired() {
        long now = now();
        UNLOCKED.values().removeIf(expiry -> expiry < now);
        Iterator<Attempts> it = FAILURES.values().iterator();
        while (it.hasNext()) {
            Attempts attempts = it.next();
            // Entries with a partial count are kept so tries accumulate until a lockout or a
            // grant. Only finished lockouts are dropped.
            if (attempts.count == 0 && attempts.lockedUntil < now) {
                it.remove();
            }
        }
    }

    private static long timeoutMillis() {
        // Multiplying by 1000L keeps the product in long arithmetic.
        return CMServerConfig.CONFIG.authSessionTimeoutSeconds.get() * 1000L;
    }

    private static long now() {
        // Wall-clock time, so a system clock change shifts every expiry and lockout.
        return System.currentTimeMillis();
    }
}
