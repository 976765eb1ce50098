/*
 * Flattens an AccessControl into rows for the network: the owner first, always as ADMIN with the
 * owner flag set, then each explicit user entry in the map's insertion order. STREAM_CODEC writes
 * the UUID, a name of at most 32 characters, the level ordinal and the owner flag.
 */
package net.valreren.cameramonitoring.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A resolved access row (name + level + owner flag) that can be sent over the network. */
public record AccessEntry(UUID id, String name, AccessLevel level, boolean owner) {
    /**
     * The decoder reads fields in the same order the encoder writes them, so both lambdas must
     * change together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AccessEntry> STREAM_CODEC = StreamCodec.of(
        (buf, e) -> {
            buf.writeUUID(e.id);
            buf.writeUtf(e.name, 32);
            AccessLevel.STREAM_CODEC.encode(buf, e.level);
            buf.writeBoolean(e.owner);
        },
        buf -> new AccessEntry(buf.readUUID(), buf.readUtf(32),
            AccessLevel.STREAM_CODEC.decode(buf), buf.readBoolean())
    );

    /**
     * The list codec caps a list at 256 entries.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<AccessEntry>> LIST_STREAM_CODEC =
        STREAM_CODEC.apply(ByteBufCodecs.list(256));

    public static List<AccessEntry> from(AccessControl access) {
        List<AccessEntry> entries = new ArrayList<>();
        UUID owner = access.owner();
        if (owner != null) {
            String ownerName = access.ownerName();
            entries.add(new AccessEntry(owner,
                ownerName == null ? owner.toString().substring(0, 8) : ownerName,
                AccessLevel.ADMIN, true));
        }
        for (Map.Entry<UUID, AccessLevel> entry : access.users().entrySet()) {
            // The owner already has a row, and levelOf grants them ADMIN regardless of any stored
            // entry, so a stored entry for them is skipped.
            if (entry.getKey().equals(owner)) {
                continue;
            }
            String name = access.userNames().get(entry.getKey());
            entries.add(new AccessEntry(entry.getKey(),
                name == null ? entry.getKey().toString().substring(0, 8) : name,
                entry.getValue(), false));
        }
        return entries;
    }
}
