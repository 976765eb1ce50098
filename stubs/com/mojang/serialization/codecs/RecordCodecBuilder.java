// Stand-in for DataFixerUpper's RecordCodecBuilder, written for this project: builds a MapCodec of a
// record from its field codecs and getters (one field, the arity the mod uses).
package com.mojang.serialization.codecs;

import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

/** A field of record {@code O}: how to read it from the record and how to code it. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        // The built "field" reads the whole record and writes it back as itself.
        return builder.apply(new Instance<>()).codec;
    }

    public static final class Instance<O> {
        private Instance() {
        }

        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> first) {
            return new P1<>(first);
        }
    }

    public static final class P1<O, F1> {
        private final RecordCodecBuilder<O, F1> first;

        private P1(RecordCodecBuilder<O, F1> first) {
            this.first = first;
        }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> constructor) {
            MapCodec<O> record = new MapCodec<>() {
                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                    return first.codec.decode(ops, input).map(constructor);
                }

                @Override
                public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> output) {
                    return first.codec.encode(first.getter.apply(value), ops, output);
                }
            };
            return new RecordCodecBuilder<>(Function.identity(), record);
        }
    }
}
