// Stand-in for Minecraft's DeltaTracker, written for this project: how far the frame is into the tick.
package net.minecraft.client;

public interface DeltaTracker {
    /** The fraction of the tick gone by (0..1); {@code runsNormally} is ignored as the game never pauses here. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A frame at a fixed point in the tick, for the host to draw with. */
    static DeltaTracker fixed(float partialTick) {
        return runsNormally -> partialTick;
    }
}
