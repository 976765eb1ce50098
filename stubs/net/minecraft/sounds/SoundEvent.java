// Stand-in for Minecraft's SoundEvent, written for this project: a sound by id (with a fixed hearing
// range, or none when the range grows with the volume).
package net.minecraft.sounds;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, Optional.empty());
    }
}
