// Stand-in for Fabric API's ServerBlockEntityEvents, written for this project.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Fired by the level when a block entity is added to it (placed or loaded). */
public final class ServerBlockEntityEvents {
    public static final Event<Load> BLOCK_ENTITY_LOAD = new Event<>(listeners -> (blockEntity, level) -> {
        for (Load listener : listeners) {
            listener.onLoad(blockEntity, level);
        }
    });

    private ServerBlockEntityEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onLoad(BlockEntity blockEntity, ServerLevel level);
    }
}
