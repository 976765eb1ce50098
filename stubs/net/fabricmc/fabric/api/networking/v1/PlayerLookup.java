// Stand-in for Fabric API's PlayerLookup, written for this project.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Finds the players a server sends something to. */
public final class PlayerLookup {
    private PlayerLookup() {
    }

    /**
     * The players whose clients have the block entity's chunk: those in its level whose chunk is at
     * most the view distance away from it on both axes. None when it is not in a server level.
     */
    public static Collection<ServerPlayer> tracking(BlockEntity blockEntity) {
        if (!(blockEntity.getLevel() instanceof ServerLevel level)) {
            return List.of();
        }
        ChunkPos chunk = ChunkPos.containing(blockEntity.getBlockPos());
        int viewDistance = level.getServer().getPlayerList().getViewDistance();
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            ChunkPos at = ChunkPos.containing(player.blockPosition());
            if (player.level() == level && Math.abs(at.x() - chunk.x()) <= viewDistance
                    && Math.abs(at.z() - chunk.z()) <= viewDistance) {
                players.add(player);
            }
        }
        return players;
    }
}
