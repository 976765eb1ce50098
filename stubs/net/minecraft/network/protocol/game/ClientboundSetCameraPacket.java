// Stand-in for Minecraft's ClientboundSetCameraPacket, written for this project.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** The entity a player's view now follows, by id; the client looks it up in its own level. */
public record ClientboundSetCameraPacket(int cameraId) implements Packet<ClientGamePacketListener> {
    public ClientboundSetCameraPacket(Entity camera) {
        this(camera.getId());
    }

    @Nullable
    public Entity getEntity(Level level) {
        return level.getEntity(cameraId);
    }
}
