// Stand-in for Minecraft's PlayerList, written for this project: the players logged in. A player's
// data is read from <world>/playerdata/<uuid>.dat when it logs in and written there when it leaves or
// the server saves.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private static final int VIEW_DISTANCE = 10;

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** The players logged in, in the order they joined. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().name().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Chunks around a player that its client has. */
    public int getViewDistance() {
        return VIEW_DISTANCE;
    }

    /** A player logs in: its saved data (and level) is loaded, then it joins its level. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        CompoundTag saved = load(player);
        if (saved != null) {
            ResourceKey<Level> dimension = ServerPlayer.savedDimension(new ValueInput(saved));
            ServerLevel level = dimension == null ? null : server.getLevel(dimension);
            player.setServerLevel(level == null ? server.overworld() : level);
        }
        players.add(player);
        player.level().addFreshEntity(player);
    }

    /** A player leaves: it is saved, its menu closes and it leaves its level. */
    public void remove(ServerPlayer player) {
        save(player);
        player.closeContainer();
        player.level().removeEntityFromList(player);
        players.remove(player);
    }

    /**
     * A player who died comes back: a new player object in the overworld, with the old one's
     * permissions, takes its place in the list; the old one leaves its level.
     */
    public ServerPlayer respawn(ServerPlayer player) {
        player.level().removeEntityFromList(player);
        player.discard();
        ServerPlayer fresh = new ServerPlayer(server.overworld(), player.getGameProfile());
        fresh.setPermissions(player.permissions());
        players.set(players.indexOf(player), fresh);
        fresh.level().addFreshEntity(fresh);
        return fresh;
    }

    public void saveAll() {
        for (ServerPlayer player : players) {
            save(player);
        }
    }

    private Path fileOf(ServerPlayer player) {
        return server.getWorldPath().resolve("playerdata").resolve(player.getUUID() + ".dat");
    }

    /** Reads the player's saved data into it; returns the tag, or null when it has none. */
    @Nullable
    public CompoundTag load(ServerPlayer player) {
        Path file = fileOf(player);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            CompoundTag tag = NbtIo.read(file);
            player.load(new ValueInput(tag));
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read player data " + file, e);
        }
    }

    protected void save(ServerPlayer player) {
        ValueOutput output = ValueOutput.create();
        player.saveWithoutId(output);
        try {
            NbtIo.write(output.buildResult(), fileOf(player));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save player data of " + player.getGameProfile().name(), e);
        }
    }
}
