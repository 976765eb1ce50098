// Stand-in for Minecraft's ChunkTrackingView, written for this project: the chunks a player's client
// has, a square of view-distance chunks around the player.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public interface ChunkTrackingView {
    boolean contains(int x, int z);

    static ChunkTrackingView of(ChunkPos center, int viewDistance) {
        return (x, z) -> Math.abs(x - center.x()) <= viewDistance && Math.abs(z - center.z()) <= viewDistance;
    }
}
