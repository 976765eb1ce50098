package net.valreren.cameramonitoring.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.valreren.cameramonitoring.item.RemoteTier;
import net.valreren.cameramonitoring.network.NetEnums;
import net.valreren.cameramonitoring.security.AccessLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Which UI a connected player currently has open — station, remote, or command — along
 * with the access limits that apply to it.
 */
public final class UiSessions {

    /**
     * When {@code configurationScope} is present, configuration is limited to that one
     * camera; when empty, any camera may be configured if configuration is allowed.
     */
    public record Context(
            NetEnums.UiSource source,
            Optional<GlobalPos> device,
            AccessLevel ceiling,
            int range,
            boolean allowConfiguration,
            Optional<GlobalPos> configurationScope) {

        public static Context station(GlobalPos station) {
            return new Context(NetEnums.UiSource.STATION, Optional.of(station),
                    AccessLevel.ADMIN, -1, true, Optional.empty());
        }

        public static Context remote(RemoteTier tier) {
            return new Context(NetEnums.UiSource.REMOTE, Optional.empty(),
                    tier.accessCeiling(), tier.range(), tier.allowsConfiguration(),
                    Optional.empty());
        }

        public static Context command() {
            return new Context(NetEnums.UiSource.COMMAND, Optional.empty(),
                    AccessLevel.ADMIN, -1, true, Optional.empty());
        }

        /** Like {@link #command()}, but without configuration. */
        public static Context playerConsole() {
            return new Context(NetEnums.UiSource.COMMAND, Optional.empty(),
                    AccessLevel.ADMIN, -1, false, Optional.empty());
        }

        /** A command context that may configure only the given camera. */
        public static Context moduleConfig(GlobalPos camera) {
            return new Context(NetEnums.UiSource.COMMAND, Optional.empty(),
                    AccessLevel.ADMIN, 0, true, Optional.of(camera));
        }

        public boolean allowsConfigurationOf(GlobalPos camera) {
            return allowConfiguration
                    && (configurationScope.isEmpty() || configurationScope.get().equals(camera));
        }
    }

    private static final Map<UUID, Context> OPEN = new HashMap<>();

    private UiSessions() {
    }

    public static void set(ServerPlayer player, Context context) {
        OPEN.put(player.getUUID(), context);
    }

    public static @Nullable Context of(ServerPlayer player) {
        return OPEN.get(player.getUUID());
    }

    /** Never null: players without an open UI get the most restrictive context. */
    public static Context require(ServerPlayer player) {
        Context context = OPEN.get(player.getUUID());
        return context != null ? context
                : new Context(NetEnums.UiSource.STATION, Optional.empty(),
                        AccessLevel.NONE, 0, false, Optional.empty());
    }

    public static boolean hasOpenUi(ServerPlayer player) {
        return OPEN.containsKey(player.getUUID());
    }

    public static void clear(ServerPlayer player) {
        OPEN.remove(player.getUUID());
    }

    public static void clear(UUID player) {
        OPEN.remove(player);
    }

    public static void clearAll() {
        OPEN.clear();
    }
}
