// Stand-in for Minecraft's Sound, written for this project: the sound a sound event resolved to.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public record Sound(Identifier location, float volume) {
}
