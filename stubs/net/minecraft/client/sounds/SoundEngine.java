// Stand-in for Minecraft's SoundEngine, written for this project: "plays" a sound by resolving it and
// recording what was heard (id, source, volume, pitch); silent and unresolvable sounds do not start.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public class SoundEngine {
    private final SoundManager soundManager;
    private boolean loaded;
    private final List<PlayedSound> played = new ArrayList<>();

    public SoundEngine(SoundManager soundManager) {
        this.soundManager = soundManager;
        this.loaded = true;
    }

    public PlayResult play(SoundInstance sound) {
        if (!loaded || sound.getOrResolve(soundManager) == null) {
            return PlayResult.NOT_STARTED;
        }
        float volume = sound.getVolume();
        if (volume <= 0.0F) {
            return PlayResult.NOT_STARTED;
        }
        played.add(new PlayedSound(sound.getLocation(), sound.getSource(), volume, sound.getPitch()));
        return PlayResult.STARTED;
    }

    /** The sounds played since the last call, oldest first; clears them. */
    public List<PlayedSound> takePlayedSounds() {
        List<PlayedSound> taken = new ArrayList<>(played);
        played.clear();
        return taken;
    }

    public enum PlayResult {
        STARTED,
        NOT_STARTED
    }

    public record PlayedSound(Identifier location, SoundSource source, float volume, float pitch) {
    }
}
