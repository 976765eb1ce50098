// Stand-in for Minecraft's SimpleSoundInstance, written for this project: a sound event played once,
// with a source, volume, pitch and attenuation, at a spot in the world or relative to the listener.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game's class, it holds no random source: getVolume multiplies by the resolved sound's
 * fixed volume rather than a sampled one, and getPitch returns the given pitch without the sound's
 * sampled pitch.
 */
public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final SoundSource source;
    private final float volume;
    private final float pitch;
    private final Attenuation attenuation;
    private final boolean relative;
    private final double x;
    private final double y;
    private final double z;
    @Nullable
    private Sound sound;

    /** A sound at a spot in the world, fading with distance. */
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, double x, double y,
                               double z) {
        this(event, source, volume, pitch, Attenuation.LINEAR, false, x, y, z);
    }

    private SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch,
                                Attenuation attenuation, boolean relative, double x, double y, double z) {
        this.location = event.location();
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.attenuation = attenuation;
        this.relative = relative;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A sound of the interface: no position, so no attenuation. */
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event, SoundSource.UI, volume, pitch, Attenuation.NONE, true, 0.0, 0.0, 0.0);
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
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isRelative() {
        return relative;
    }

    @Override
    public int getDelay() {
        return 0;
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
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public Attenuation getAttenuation() {
        return attenuation;
    }
}
