// Stand-in for Minecraft's ByteBufCodecs, written for this project: the stream codecs the mod uses.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, text) -> FriendlyByteBuf.writeUtf(buf, text, 32767),
            buf -> FriendlyByteBuf.readUtf(buf, 32767));
    /**
     * The game limits how large a tag read from a buffer may be; NbtIo.readFromBuffer here reads
     * with no size limit.
     */
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(NbtIo::writeToBuffer, NbtIo::readFromBuffer);

    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((buf, value) -> FriendlyByteBuf.writeVarInt(buf, toId.applyAsInt(value)),
                buf -> byId.apply(FriendlyByteBuf.readVarInt(buf)));
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buf, values) -> {
            if (values.size() > maxSize) {
                throw new IllegalArgumentException("List too long: " + values.size() + " > " + maxSize);
            }
            FriendlyByteBuf.writeVarInt(buf, values.size());
            values.forEach(value -> codec.encode(buf, value));
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            if (size > maxSize) {
                throw new IllegalArgumentException("List too long: " + size + " > " + maxSize);
            }
            List<V> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                values.add(codec.decode(buf));
            }
            return values;
        });
    }
}
