/*
 * Counts packets per player UUID in fixed one-second windows and reports false once the count
 * passes the configured limit. The clear methods drop stored counts for one player or for all
 * players.
 */
package net.valreren.cameramonitoring.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.valreren.cameramonitoring.config.CMServerConfig;

/** Server-side per-player packet budget, used to drop floods cheaply. */
public final class PacketRateLimiter {

    private static final Map<UUID, Bucket> BUCKETS = new HashMap<>();

    private static final class Bucket {
        long windowStart;
        int count;
    }

    private PacketRateLimiter() {}

    /** @return true if this packet is within the player's per-second budget. */
    public static boolean allow(ServerPlayer player) {
        long now = System.currentTimeMillis();
        Bucket bucket = BUCKETS.computeIfAbsent(player.getUUID(), uuid -> new Bucket());
        // A new bucket starts with windowStart 0, so its first call always opens a fresh window.
        if (now - bucket.windowStart >= 1000L) {
            bucket.windowStart = now;
            bucket.count = 0;
        }
        // The count rises before the check and keeps rising for rejected packets. With a limit of
        // 20, the 21st packet in one window and every later one return false until the window
        // rolls over.
        bucket.count++;
        return bucket.count <= CMServerConfig.CONFIG.maxPacketsPerSecondPerPlayer.get();
    }

    public static void clear(UUID player) {
        BUCKETS.remove(player);
    }

    public static void clearAll() {
        BUCKETS.clear();
    }
}
