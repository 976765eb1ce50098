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
     * The players whose clients have the block entity's chunk: those in its level whose chunk tracking
     * view contains it. None when it is not in a server level.
     */
    public static Collection<ServerPlayer> tracking(BlockEntity blockEntity) {
        if (!(blockEntity.getLevel() instanceof ServerLevel level)) {
            return List.of();
        }
        ChunkPos chunk = ChunkPos.containing(blockEntity.getBlockPos());
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.level() == level && player.getChunkTrackingView().contains(chunk.x(), chunk.z())) {
                players.add(player);
            }
        }
        return players;
    }
}
