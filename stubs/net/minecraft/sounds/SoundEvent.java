// Stand-in for Minecraft's SoundEvent, written for this project: a sound by id (with a fixed hearing
// range, or none when the range grows with the volume).
package net.minecraft.sounds;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, Optional.empty());
    }

    /** How far the sound is heard: its fixed range, else 16 blocks, times the volume where that is above 1. */
    public float getRange(float volume) {
        return fixedRange.orElse(volume > 1.0F ? 16.0F * volume : 16.0F);
    }
}
