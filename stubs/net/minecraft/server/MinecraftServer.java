// Stand-in for Minecraft's MinecraftServer, written for this project: an overworld and a nether in a
// world folder, the player list and the shared clock. The constructor loads what the folder holds;
// tickServer() runs one tick; saveAll() writes the folder back.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private static final String LEVEL_FILE = "level.dat";

    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private int tickCount;
    private long gameTime;
    private long dayTime;

    /** A server on the world folder, loading the clock, levels and saved data found there. */
    public MinecraftServer(Path worldPath) {
        Bootstrap.bootStrap();
        this.worldPath = worldPath;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldPath));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldPath.resolve("DIM-1")));
        this.playerList = new PlayerList(this);
        Path levelFile = worldPath.resolve(LEVEL_FILE);
        if (Files.isRegularFile(levelFile)) {
            try {
                CompoundTag tag = NbtIo.read(levelFile);
                gameTime = tag.getLongOr("Time", 0L);
                dayTime = tag.getLongOr("DayTime", 0L);
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read " + levelFile, e);
            }
        }
        for (ServerLevel level : levels.values()) {
            level.load();
        }
    }

    public Path getWorldPath() {
        return worldPath;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Ticks run so far. */
    public int getTickCount() {
        return tickCount;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** One tick: the count and clock move on, then every level ticks. */
    public void tickServer() {
        tickCount++;
        gameTime++;
        dayTime++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
    }

    /** Writes the clock, every level (blocks, entities, saved data) and every player. */
    public void saveAll() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", gameTime);
        tag.putLong("DayTime", dayTime);
        try {
            NbtIo.write(tag, worldPath.resolve(LEVEL_FILE));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save " + worldPath, e);
        }
        for (ServerLevel level : levels.values()) {
            level.save();
        }
        playerList.saveAll();
    }
}
