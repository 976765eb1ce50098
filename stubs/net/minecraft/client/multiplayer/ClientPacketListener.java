// Stand-in for Minecraft's ClientPacketListener, written for this project: the client's connection, as
// far as it keeps the list of online players (the host adds and removes them as they join and leave),
// plays the world sounds the server sends and follows the camera entity the server sets.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.entity.Entity;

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

    /** A world sound: played at its spot. */
    public void handleSoundEvent(ClientboundSoundPacket packet) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(packet.sound(), packet.source(),
                packet.volume(), packet.pitch(), packet.x(), packet.y(), packet.z()));
    }

    /** The view follows the entity the server set, once the client's level has it. */
    public void handleSetCamera(ClientboundSetCameraPacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        Entity camera = minecraft.level == null ? null : packet.getEntity(minecraft.level);
        if (camera != null) {
            minecraft.setCameraEntity(camera);
        }
    }
}
