// Stand-in for Minecraft's ClientPacketListener, written for this project: the client's connection, as
// far as it keeps the list of online players (the host adds and removes them as they join and leave).
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public Collection<PlayerInfo> getOnlinePlayers() {
        return players.values();
    }

    public void addPlayer(GameProfile profile) {
        players.put(profile.id(), new PlayerInfo(profile));
    }

    public void removePlayer(UUID id) {
        players.remove(id);
    }
}
