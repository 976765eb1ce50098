package net.valreren.cameramonitoring.server;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Persistent NBT data attached to a player. Used to record the return point of
 * a camera session so a reconnect after an interruption can restore the player.
 */
public interface PersistentPlayerData {
    /** Key under which this data is saved. */
    String SAVE_KEY = "CameraMonitoringData";

    /**
     * Returns the player's live tag. Callers add and remove keys on it directly.
     */
    CompoundTag cameramonitoring$getPersistentData();

    static CompoundTag of(ServerPlayer player) {
        // The cast requires every ServerPlayer to implement this interface. Otherwise it throws
        // ClassCastException.
        return ((PersistentPlayerData) player).cameramonitoring$getPersistentData();
    }
}
