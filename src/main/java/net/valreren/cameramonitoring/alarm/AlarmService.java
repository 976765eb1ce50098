package net.valreren.cameramonitoring.alarm;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.detection.Detection;
import net.valreren.cameramonitoring.events.LogType;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.registry.CMSounds;
import net.valreren.cameramonitoring.security.AccessLevel;

/** Raises an alarm: log it, tell every online player who is allowed to know, and optionally play the siren in the world. */
public final class AlarmService {
    private AlarmService() {}

    /**
     * Raise {@code detection} on {@code camera}.
     *
     * <p>The {@code recipients} set picks the audience — empty means "everyone with alarm access", otherwise only those players —
     * while the access check is the player's own capability. A recipient without the rights gets nothing.
     *
     * <p>Returns {@code false} if alarms are disabled or the camera is still on cooldown, otherwise {@code true}.
     *
     * @param playSound clients should play the alarm sound, and the siren plays in the world if the config allows
     * @param notify    tell the players, not just the log. The cooldown is still applied
     */
    public static boolean raise(ServerLevel level, SecurityCameraBlockEntity camera, CameraRecord record, Detection detection, Set<UUID> recipients, int cooldownTicks, boolean playSound, boolean notify) {
        if (!CMServerConfig.CONFIG.alarmsEnabled.get()) {
            return false;
        }
        // The cooldown applies even when nobody is notified.
        if (!camera.canRaiseAlarm(cooldownTicks)) {
            return false;
        }
        // Stamped before logging and before the notify check, so a return of false only ever means
        // alarms are disabled or the camera is cooling down.
        camera.noteAlarmRaised();

        CameraNetworkData data = CameraNetworkData.get(level);
        // Logged for every raise that passes the cooldown, whether or not any player is told.
        data.log(level, record, LogType.ENTITY_DETECTED, detection.displayName().getString(), record.name());

        if (!notify) {
            return true;
        }

        List<ServerPlayer> players = level.getServer().getPlayerList().getPlayers();
        boolean delivered = false;
        for (ServerPlayer player : players) {
            UUID playerId = player.getUUID();
            AccessLevel granted = record.access().levelOf(playerId, false);
            // The owner always passes, even when their access level lacks alarm rights.
            if (!granted.canReceiveAlarms() && !record.access().isOwner(playerId)) {
                continue;
            }
            // Recipients only narrow the access-checked audience. They never add a player who
            // failed the check above.
            if (!recipients.isEmpty() && !recipients.contains(playerId)) {
                continue;
            }
            AlarmEvent event = new AlarmEvent(
                    record.pos(), record.name(), detection.category(), detection.displayName().getString(),
                    granted.canSeeLocation() || record.access().isOwner(playerId), level.getOverworldClockTime()
            );
            CMNetwork.sendAlarm(player, event, playSound);
            delivered = true;
        }

        // ALARM_RAISED is logged only if at least one player got the event. An alarm nobody could
        // receive leaves only the detection entry.
        if (delivered) {
            data.log(level, record, LogType.ALARM_RAISED, record.name(), detection.category().displayName().getString());
        }

        // The siren does not depend on delivery, but it never plays when notify is false because
        // that path returned above.
        if (playSound && CMServerConfig.CONFIG.alarmPlaysWorldSound.get()) {
            level.playSound(null, camera.getBlockPos(), CMSounds.ALARM_SIREN.get(), SoundSource.BLOCKS, 0.9F, 1.0F);
        }
        return true;
    }
}
