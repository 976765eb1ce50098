/*
 * Hooks the mod's server-side behaviour into Fabric events. It registers commands, loads the
 * server config as the server starts, and runs camera-view maintenance every tick, with periodic
 * pruning of auth sessions and network logs. It also marks security camera block entities as
 * loaded and clears view, UI, auth and rate-limit state when the server stops. Respawning, or
 * changing to a dimension other than the viewed camera's, closes a player's view. The login and
 * logout handlers are public and are not registered here, so other code must call them.
 */
package net.valreren.cameramonitoring.server;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.command.CameraMonitoringCommand;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.network.PacketRateLimiter;
import net.valreren.cameramonitoring.security.AuthSessions;

public final class CMServerEvents {
    /**
     * Housekeeping runs only on ticks whose count is a multiple of this, e.g. ticks 0, 200 and
     * 400, but not 199.
     */
    private static final int HOUSEKEEPING_INTERVAL = 200;

    private CMServerEvents() {
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) ->
            CameraMonitoringCommand.register(dispatcher));
        ServerTickEvents.END_SERVER_TICK.register(CMServerEvents::onServerTick);
        // Loading at SERVER_STARTING puts the config in place before the first END_SERVER_TICK
        // runs onServerTick.
        ServerLifecycleEvents.SERVER_STARTING.register(server ->
            CMServerConfig.SPEC.load(CameraMonitoring.serverConfigFile()));
        ServerLifecycleEvents.SERVER_STARTED.register(CMServerEvents::onServerStarted);
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.register((blockEntity, level) -> {
            if (blockEntity instanceof SecurityCameraBlockEntity camera) {
                camera.markLoaded();
            }
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(CMServerEvents::onServerStopping);

        // A respawn ends any camera view.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> onPlayerRespawn(newPlayer));
        // Leaving the viewed camera's dimension ends the view.
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) ->
            onPlayerChangedDimension(player));
    }

    private static void onServerTick(MinecraftServer server) {
        // View maintenance runs on every tick, ahead of the interval check that gates only the
        // pruning below.
        CameraViewManager.tick(server);
        if (server.getTickCount() % HOUSEKEEPING_INTERVAL != 0) {
            return;
        }
        AuthSessions.pruneExpired();
        // The overworld's game time serves as the current time for log pruning, whatever dimension
        // the logs came from.
        CameraNetworkData.get(server).pruneLogs(server.overworld().getGameTime());
    }

    private static void onServerStarted(MinecraftServer server) {
    }

    private static void onServerStopping(MinecraftServer server) {
        // Views close while UI, auth and rate-limit state still exist, since those are cleared
        // only afterwards.
        CameraViewManager.closeAll(server);
        UiSessions.clearAll();
        AuthSessions.clear();
        PacketRateLimiter.clearAll();
    }

    public static void onPlayerLoggedIn(ServerPlayer player) {
        CameraViewManager.restoreAfterCrash(player);
    }

    public static void onPlayerLoggedOut(ServerPlayer player) {
        CameraViewManager.close(player, false);
        UiSessions.clear(player);
        AuthSessions.clearPlayer(player.getUUID());
        PacketRateLimiter.clear(player.getUUID());
    }

    private static void onPlayerRespawn(ServerPlayer player) {
        CameraViewManager.close(player, true);
    }

    private static void onPlayerChangedDimension(ServerPlayer player) {
        CameraViewSession session = CameraViewManager.sessionOf(player);
        if (session == null) {
            return;
        }
        // Arriving in the dimension the camera sits in keeps the view open; moving anywhere else
        // closes it.
        if (!player.level().dimension().equals(session.camera().dimension())) {
            CameraViewManager.close(player, true);
        }
    }

}
