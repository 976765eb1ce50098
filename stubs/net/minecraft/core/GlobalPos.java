// Stand-in for Minecraft's GlobalPos, written for this project: a block position in a dimension.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    public static final StreamCodec<ByteBuf, GlobalPos> STREAM_CODEC = StreamCodec.of(
            (buf, global) -> {
                FriendlyByteBuf.writeUtf(buf, global.dimension.identifier().toString(), 32767);
                BlockPos.STREAM_CODEC.encode(buf, global.pos);
            },
            buf -> new GlobalPos(ResourceKey.create(Registries.DIMENSION, Identifier.parse(FriendlyByteBuf.readUtf(buf, 32767))),
                    BlockPos.STREAM_CODEC.decode(buf)));

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }
}
