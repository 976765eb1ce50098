package net.valreren.cameramonitoring.security;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.valreren.cameramonitoring.config.CMServerConfig;

import org.jetbrains.annotations.Nullable;

/**
 * Everything that decides what a player may do with a device, in one place:
 * who owns it, who else has been granted access, the default level, and the
 * optional password gate.
 */
public final class AccessControl {
    /** May be null when no owner has been set. */
    @Nullable private UUID owner;
    /** Cached owner name for listings. */
    @Nullable private String ownerName;

    /**
     * Insertion-ordered, so saved lists and listings keep the order entries were added. Names are
     * kept separately because a user can have a level with no known name.
     */
    private final Map<UUID, AccessLevel> users = new LinkedHashMap<>();
    private final Map<UUID, String> userNames = new LinkedHashMap<>();

    private AccessLevel defaultLevel = AccessLevel.NONE;

    @Nullable private PasswordHash password;

    // == Owner ==

    @Nullable
    public UUID owner() {
        return owner;
    }

    @Nullable
    public String ownerName() {
        return ownerName;
    }

    public void setOwner(@Nullable UUID owner, @Nullable String name) {
        this.owner = owner;
        this.ownerName = name;
    }

    public boolean isOwner(UUID id) {
        return owner != null && owner.equals(id);
    }

    // == Users ==

    public AccessLevel defaultLevel() {
        return defaultLevel;
    }

    public void setDefaultLevel(AccessLevel level) {
        this.defaultLevel = Objects.requireNonNull(level);
    }

    public Map<UUID, AccessLevel> users() {
        return Collections.unmodifiableMap(users);
    }

    public Map<UUID, String> userNames() {
        return Collections.unmodifiableMap(userNames);
    }

    /** Sets a named user's level. {@link AccessLevel#NONE} keeps an explicit deny entry. */
    public void setUser(UUID id, @Nullable String name, AccessLevel level) {
        if (level == AccessLevel.NONE) {
            // Keep an explicit entry so NONE overrides a permissive default.
            users.put(id, AccessLevel.NONE);
        } else {
            users.put(id, level);
        }
        if (name != null) {
            userNames.put(id, name);
        }
    }

    public void removeUser(UUID id) {
        users.remove(id);
        userNames.remove(id);
    }

    // == Queries ==

    /**
     * The level a player actually gets: the owner and server operators always
     * get {@link AccessLevel#ADMIN}, and everyone else resolves user entry then
     * the default.
     */
    public AccessLevel levelOf(@Nullable UUID id, boolean serverOperator) {
        // Owner and operator checks come before the user map, so an explicit NONE entry never
        // demotes the owner or an operator.
        if (id != null && isOwner(id)) {
            return AccessLevel.ADMIN;
        }
        if (serverOperator) {
            return AccessLevel.ADMIN;
        }
        // A null id cannot match an explicit entry, so only the default applies.
        if (id == null) {
            return defaultLevel;
        }
        AccessLevel explicit = users.get(id);
        // An explicit entry, NONE included, wins over the default in either direction. For
        // example, default OPERATOR with a user entry of VIEWER yields VIEWER.
        return explicit != null ? explicit : defaultLevel;
    }

    /** The level a player actually gets, derived from their own identity. */
    public AccessLevel levelOf(ServerPlayer player) {
        return levelOf(player.getUUID(), isOperator(player));
    }

    /** Whether the player has the vanilla gamemaster permission. */
    public static boolean isOperator(ServerPlayer player) {
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    // == Password ==

    public boolean hasPassword() {
        return password != null;
    }

    /** Sets the password, or clears it when {@code null}/empty. */
    public void setPassword(@Nullable String clearText) {
        // An empty string clears instead of being hashed, so a password is never "".
        this.password = clearText == null || clearText.isEmpty() ? null : PasswordHash.create(clearText);
    }

    public boolean checkPassword(String candidate) {
        // With no password set, this is false for every candidate, so it cannot tell whether a
        // device is open.
        return password != null && password.matches(candidate);
    }

    /**
     * Whether this player must type the password before using the device —
     * never the owner, and optionally never operators.
     */
    public boolean requiresPassword(ServerPlayer player) {
        if (!hasPassword()) {
            return false;
        }
        if (isOwner(player.getUUID())) {
            return false;
        }
        // The owner never needs it. Operators skip it only while opsBypassPasswords is on, and are
        // asked like anyone else otherwise.
        return !CMServerConfig.CONFIG.opsBypassPasswords.get() || !isOperator(player);
    }

    // == Persistence ==

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (owner != null) {
            tag.store("Owner", UUIDUtil.CODEC, owner);
        }
        if (ownerName != null) {
            tag.putString("OwnerName", ownerName);
        }
        // Levels are stored by serialized name rather than ordinal, so reordering the enum leaves
        // saved data readable.
        tag.putString("DefaultLevel", defaultLevel.getSerializedName());

        ListTag list = new ListTag();
        for (var entry : users.entrySet()) {
            CompoundTag userTag = new CompoundTag();
            userTag.store("Id", UUIDUtil.CODEC, entry.getKey());
            userTag.putString("Level", entry.getValue().getSerializedName());
            // Users with no cached name are written without a "Name" key, and load then leaves
            // them out of userNames.
            String name = userNames.get(entry.getKey());
            if (name != null) {
                userTag.putString("Name", name);
            }
            list.add(userTag);
        }
        tag.put("Users", list);

        if (password != null) {
            tag.put("Password", password.save());
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        // Missing keys load as a null owner or name. A missing or unknown level string falls back
        // to NONE.
        owner = tag.read("Owner", UUIDUtil.CODEC).orElse(null);
        ownerName = tag.getString("OwnerName").orElse(null);
        defaultLevel = AccessLevel.byName(tag.getStringOr("DefaultLevel", ""), AccessLevel.NONE);

        // Clearing first makes a load replace the in-memory state rather than merge into it.
        users.clear();
        userNames.clear();
        ListTag list = tag.getListOrEmpty("Users");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag userTag = list.getCompoundOrEmpty(i);
            UUID id = userTag.read("Id", UUIDUtil.CODEC).orElse(null);
            // An entry whose id cannot be read is dropped without failing the rest of the load.
            if (id == null) {
                continue;
            }
            users.put(id, AccessLevel.byName(userTag.getStringOr("Level", ""), AccessLevel.NONE));
            if (userTag.contains("Name")) {
                userNames.put(id, userTag.getStringOr("Name", ""));
            }
        }

        password = PasswordHash.load(tag.getCompound("Password").orElse(null));
    }

    /** Copies everything from another instance. */
    public void copyFrom(AccessControl other) {
        this.owner = other.owner;
        this.ownerName = other.ownerName;
        this.defaultLevel = other.defaultLevel;
        // The maps are copied entry by entry, so later edits to either instance stay separate. The
        // password hash object is shared by reference.
        this.users.clear();
        this.users.putAll(other.users);
        this.userNames.clear();
        this.userNames.putAll(other.userNames);
        this.password = other.password;
    }

    /** Number of explicit user entries. */
    public int userCount() {
        return users.size();
    }
}
