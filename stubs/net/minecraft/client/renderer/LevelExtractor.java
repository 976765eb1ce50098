// Stand-in for Minecraft's LevelExtractor, written for this project: the stand-in keeps no per-frame
// copy of the level, the level renderer reads the level itself.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.gizmos.Gizmos;

public class LevelExtractor {
    public Gizmos.TemporaryCollection collectPerFrameMainThreadGizmos() {
        return new Gizmos.TemporaryCollection();
    }

    public void extract(DeltaTracker deltaTracker, Camera camera, float partialTick) {
    }
}
