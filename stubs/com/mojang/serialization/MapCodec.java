// Stand-in for DataFixerUpper's MapCodec, written for this project: encodes a value as fields of a map
// and decodes it back from them.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds this codec's fields for {@code value} to {@code output}. */
    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> output);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** One named field read and written with {@code codec}; absent means {@code fallback}. */
    static <A> MapCodec<A> field(String name, Codec<A> codec, A fallback) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(fallback);
                }
                return codec.parse(ops, value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> output) {
                // A field left at its default is not written.
                if (java.util.Objects.equals(value, fallback)) {
                    return DataResult.success(output);
                }
                return codec.encodeStart(ops, value).map(encoded -> {
                    output.put(name, encoded);
                    return output;
                });
            }
        };
    }
}
