// Stand-in for Minecraft's SimpleSoundInstance, written for this project: a sound event played once,
// with a source, volume, pitch and attenuation.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final SoundSource source;
    private final float volume;
    private final float pitch;
    private final Attenuation attenuation;
    @Nullable
    private Sound sound;

    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, Attenuation attenuation) {
        this.location = event.location();
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.attenuation = attenuation;
    }

    /** A sound of the interface: no position, so no attenuation. */
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event, SoundSource.UI, volume, pitch, Attenuation.NONE);
    }

    @Override
    public Identifier getLocation() {
        return location;
    }

    @Override
    @Nullable
    public Sound getOrResolve(SoundManager manager) {
        if (sound == null) {
            sound = manager.getSound(location);
        }
        return sound;
    }

    @Override
    @Nullable
    public Sound getSound() {
        return sound;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public float getVolume() {
        return sound == null ? volume : volume * sound.volume();
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public Attenuation getAttenuation() {
        return attenuation;
    }
}
