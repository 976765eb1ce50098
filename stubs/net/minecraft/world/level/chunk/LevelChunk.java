// Stand-in for Minecraft's LevelChunk, written for this project: every chunk of a level is always
// loaded here, so a chunk is only its position in its level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public final class LevelChunk {
    public LevelChunk(Level level, ChunkPos pos) {
    }
}
