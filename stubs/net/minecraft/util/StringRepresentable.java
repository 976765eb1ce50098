// Stand-in for Minecraft's StringRepresentable, written for this project.
package net.minecraft.util;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public interface StringRepresentable {
    String getSerializedName();

    /**
     * The game's EnumCodec is a full Codec, while this one only looks constants up by name.
     */
    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** Looks enum constants up by their serialized name. */
    final class EnumCodec<E extends Enum<E> & StringRepresentable> {
        private final E[] values;

        EnumCodec(E[] values) {
            this.values = values;
        }

        @Nullable
        public E byName(@Nullable String name) {
            for (E value : values) {
                if (value.getSerializedName().equals(name)) {
                    return value;
                }
            }
            return null;
        }
    }
}
