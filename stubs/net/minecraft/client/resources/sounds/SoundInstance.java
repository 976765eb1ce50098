// Stand-in for Minecraft's SoundInstance, written for this project: one sound to play, which is
// resolved to a Sound before its volume is known.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

public interface SoundInstance {
    /** The sound event's id. */
    Identifier getLocation();

    /** Resolves the sound through the manager (once) and returns it; null when it cannot be. */
    @Nullable
    Sound getOrResolve(SoundManager manager);

    /** The resolved sound, or null before getOrResolve. */
    @Nullable
    Sound getSound();

    SoundSource getSource();

    boolean isLooping();

    /** Whether the position is relative to the listener (a sound of the interface) rather than in the world. */
    boolean isRelative();

    /** Ticks to wait before playing. */
    int getDelay();

    /** The volume, scaled by the resolved sound's; needs getOrResolve first. */
    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    Attenuation getAttenuation();

    /** How the sound fades with distance: NONE for sounds that have no position. */
    enum Attenuation {
        NONE,
        LINEAR
    }
}
