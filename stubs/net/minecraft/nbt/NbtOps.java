// Stand-in for Minecraft's NbtOps, written for this project: lets codecs write to and read from tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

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
    public Tag createInt(int value) {
        return new NumericTag(Tag.TAG_INT, value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createIntArray(int[] value) {
        return new IntArrayTag(value.clone());
    }

    @Override
    public Tag createMap(Map<String, Tag> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach(tag::put);
        return tag;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.value()) : DataResult.error(() -> "Not a number");
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string");
    }

    @Override
    public DataResult<int[]> getIntArray(Tag input) {
        return input instanceof IntArrayTag a ? DataResult.success(a.getAsIntArray())
                : DataResult.error(() -> "Not an int array");
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a compound");
        }
        Map<String, Tag> map = new LinkedHashMap<>();
        compound.keySet().forEach(key -> map.put(key, compound.get(key)));
        return DataResult.success(map);
    }
}
