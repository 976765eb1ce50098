package net.valreren.cameramonitoring.client;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

/**
 * A world sound as the viewed camera's microphone hears it: everything is the wrapped sound's, but
 * the volume is scaled by the audio module's gain.
 */
public final class MicrophoneSoundInstance implements SoundInstance {
    private final SoundInstance wrapped;
    private final float gain;

    public MicrophoneSoundInstance(SoundInstance wrapped, float gain) {
        this.wrapped = wrapped;
        this.gain = gain;
    }

    @Override
    public Identifier getLocation() {
        return wrapped.getLocation();
    }

    @Override
    @Nullable
    public Sound getOrResolve(SoundManager manager) {
        return wrapped.getOrResolve(manager);
    }

    @Override
    @Nullable
    public Sound getSound() {
        return wrapped.getSound();
    }

    @Override
    public SoundSource getSource() {
        return wrapped.getSource();
    }

    @Override
    public boolean isLooping() {
        return wrapped.isLooping();
    }

    @Override
    public boolean isRelative() {
        return wrapped.isRelative();
    }

    @Override
    public int getDelay() {
        return wrapped.getDelay();
    }

    @Override
    public float getVolume() {
        // A gain above 1 can take the result past the wrapped sound's own volume.
        return wrapped.getVolume() * gain;
    }

    @Override
    public float getPitch() {
        return wrapped.getPitch();
    }

    @Override
    public double getX() {
        return wrapped.getX();
    }

    @Override
    public double getY() {
        return wrapped.getY();
    }

    @Override
    public double getZ() {
        return wrapped.getZ();
    }

    @Override
    public Attenuation getAttenuation() {
        return wrapped.getAttenuation();
    }
}
