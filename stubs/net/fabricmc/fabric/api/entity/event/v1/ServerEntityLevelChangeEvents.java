// Stand-in for Fabric API's ServerEntityLevelChangeEvents, written for this project.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Fired after a player has moved from one level (dimension) to another. */
public final class ServerEntityLevelChangeEvents {
    public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_LEVEL =
            new Event<>(listeners -> (player, origin, destination) -> {
                for (AfterPlayerChange listener : listeners) {
                    listener.afterChangeLevel(player, origin, destination);
                }
            });

    private ServerEntityLevelChangeEvents() {
    }

    @FunctionalInterface
    public interface AfterPlayerChange {
        void afterChangeLevel(ServerPlayer player, ServerLevel origin, ServerLevel destination);
    }
}
