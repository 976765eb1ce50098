// Stand-in for Minecraft's ValueOutput, written for this project: writes saved values into a
// CompoundTag that the caller keeps.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Minecraft's ValueOutput is an interface; this stub is a final class that writes straight into
 * the CompoundTag it is given.
 */
public final class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public static ValueOutput create() {
        return new ValueOutput(new CompoundTag());
    }

    /** The tag written so far. */
    public CompoundTag buildResult() {
        return tag;
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        tag.store(key, codec, value);
    }

    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    public void putFloat(String key, float value) {
        tag.putFloat(key, value);
    }

    public void putDouble(String key, double value) {
        tag.putDouble(key, value);
    }

    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    public void putList(String key, ListTag list) {
        tag.put(key, list);
    }
}
