// Stand-in for DataFixerUpper's Codec, written for this project: encodes values to and decodes them
// from a DynamicOps format.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }

        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            // Decodes only from a number, where nonzero means true, unlike DataFixerUpper's BOOL,
            // which reads through the ops' getBooleanValue and so can also accept a boolean that a
            // format such as JSON stores as a boolean.
            return ops.getNumberValue(input).map(n -> n.intValue() != 0);
        }
    };

    Codec<int[]> INT_ARRAY = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, int[] value) {
            return DataResult.success(ops.createIntArray(value));
        }

        @Override
        public <T> DataResult<int[]> parse(DynamicOps<T> ops, T input) {
            return ops.getIntArray(input);
        }
    };

    /** A field that may be absent: then it reads as {@code defaultValue}, and that value is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, defaultValue);
    }

    default <S> Codec<S> flatXmap(Function<? super A, DataResult<? extends S>> to,
                                  Function<? super S, DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return from.apply(value).flatMap(a -> self.encodeStart(ops, a));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }
}
