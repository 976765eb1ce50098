// Stand-in for Minecraft's SoundManager, written for this project: resolves sound events and hands
// sounds to the engine.
package net.minecraft.client.sounds;

import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    private final SoundEngine soundEngine = new SoundEngine(this);

    public SoundEngine.PlayResult play(SoundInstance sound) {
        return soundEngine.play(sound);
    }

    /** The sound a sound event plays: every event has one, at full volume. */
    public Sound getSound(Identifier location) {
        return new Sound(location, 1.0F);
    }

    /** The sounds the engine played since the last call, oldest first; clears them. */
    public List<SoundEngine.PlayedSound> takePlayedSounds() {
        return soundEngine.takePlayedSounds();
    }
}
