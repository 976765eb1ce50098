// Stand-in for Minecraft's UUIDUtil, written for this project: a UUID stored as four ints.
package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.INT_ARRAY.flatXmap(
            ints -> ints.length == 4 ? DataResult.success(uuidFromIntArray(ints)) : DataResult.error(() -> "Not a UUID"),
            id -> DataResult.success(uuidToIntArray(id)));

    private UUIDUtil() {
    }

    public static int[] uuidToIntArray(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    public static UUID uuidFromIntArray(int[] ints) {
        return new UUID((long) ints[0] << 32 | (ints[1] & 0xFFFFFFFFL), (long) ints[2] << 32 | (ints[3] & 0xFFFFFFFFL));
    }
}
