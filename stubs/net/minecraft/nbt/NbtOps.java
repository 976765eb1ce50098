// Stand-in for Minecraft's NbtOps, written for this project: lets codecs write to and read from tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    /** A codec that passes a tag of the given class through NBT unchanged. */
    static <A extends Tag> Codec<A> tagCodec(Class<A> type) {
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                // Writing to any other ops fails here; the game's tag codecs convert tags into
                // other formats such as JSON.
                return ops == INSTANCE ? DataResult.success((T) value.copy())
                        : DataResult.error(() -> "Tags are only written as NBT");
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return type.isInstance(input) ? DataResult.success(type.cast(input))
                        : DataResult.error(() -> "Not a " + type.getSimpleName() + ": " + input);
            }
        };
    }

    @Override
    public Tag createBoolean(boolean value) {
        return new NumericTag(Tag.TAG_BYTE, (byte) (value ? 1 : 0));
    }

    @Override
    public Tag createIntArray(int[] value) {
        return new IntArrayTag(value.clone());
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.value()) : DataResult.error(() -> "Not a number");
    }

    @Override
    public DataResult<int[]> getIntArray(Tag input) {
        return input instanceof IntArrayTag a ? DataResult.success(a.getAsIntArray())
                : DataResult.error(() -> "Not an int array");
    }
}
