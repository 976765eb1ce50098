// Stand-in for Minecraft's ClientboundSoundPacket, written for this project.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** A sound played in the world, for a client that can hear it: it plays it at that spot. */
public record ClientboundSoundPacket(SoundEvent sound, SoundSource source, double x, double y, double z, float volume,
                                     float pitch) implements Packet<ClientGamePacketListener> {
}
