/*
 * Opens the Monitoring Station console and the remote console, and builds the camera lists both
 * send to the client. Opening a station passes a fixed chain of checks: same dimension, within
 * range of the block, a station block entity, power, a station record, view permission and
 * password authentication. Only then is the UI session recorded and the UI sent. The station
 * record is registered on first use if none exists. Each camera snapshot carries the zoom limit of
 * the live camera block when it is loaded, and otherwise the camera type's limit.
 */
package net.valreren.cameramonitoring.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.valreren.cameramonitoring.blockentity.MonitoringStationBlockEntity;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.data.StationRecord;
import net.valreren.cameramonitoring.events.LogType;
import net.valreren.cameramonitoring.item.RemoteTier;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.network.NetEnums;
import net.valreren.cameramonitoring.registry.CMSounds;
import net.valreren.cameramonitoring.security.AccessControl;
import net.valreren.cameramonitoring.security.AccessLevel;
import net.valreren.cameramonitoring.security.AuthSessions;
import net.valreren.cameramonitoring.util.CMLang;

public final class StationAccess {

    /**
     * Compared against squared distance from the block centre, so the limit is 16 blocks (256
     * squared).
     */
    private static final double MAX_USE_DISTANCE = 16.0;

    private StationAccess() {}

    /** Open the Monitoring Station console at a global position; it must be in the player's dimension. */
    public static boolean open(ServerPlayer player, GlobalPos station) {
        // A station in another dimension gets the same too-far message as a distant one.
        if (!station.dimension().equals(player.level().dimension())) {
            CMLang.sendError(player, "cameramonitoring.message.too_far");
            return false;
        }
        return open(player, station.pos());
    }

    /** Open the Monitoring Station console on a block. */
    public static boolean open(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)
                > MAX_USE_DISTANCE * MAX_USE_DISTANCE) {
            CMLang.sendError(player, "cameramonitoring.message.too_far");
            return false;
        }
        // Returns false without a message when the block is not a station.
        if (!(level.getBlockEntity(pos) instanceof MonitoringStationBlockEntity station)) {
            return false;
        }
        if (!station.isPowered()) {
            CMLang.sendError(player, "cameramonitoring.message.station_unpowered");
            return false;
        }

        CameraNetworkData data = CameraNetworkData.get(level);
        GlobalPos id = GlobalPos.of(level.dimension(), pos);
        StationRecord stationRecord = data.station(id);
        // A station opened before it is registered gets a record with a default name and null for
        // the other two arguments, so later opens find it.
        if (stationRecord == null) {
            stationRecord = data.registerStation(id, "Monitoring Station", null, null);
        }

        AccessLevel granted = stationRecord.access().levelOf(player);
        // On denial, a sound is played at the block for nearby players (the null player argument
        // excludes no one). An ACCESS_DENIED entry is also logged with the player's name and the
        // station name.
        if (!granted.canView()) {
            CMLang.sendError(player, "cameramonitoring.message.access_denied");
            level.playSound(null, pos, CMSounds.ACCESS_DENIED.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
            data.log(level, null, LogType.ACCESS_DENIED, player.getGameProfile().name(),
                    stationRecord.name());
            return false;
        }

        // Without an authenticated session the player gets a password prompt instead of the
        // console. True is returned even though the console has not opened yet.
        if (!AuthSessions.isAuthenticated(player, id, stationRecord.access())) {
            CMNetwork.sendPasswordPrompt(player, id, stationRecord.name(),
                    NetEnums.PasswordContext.STATION);
            return true;
        }
        AuthSessions.refresh(player, id);

        data.log(level, null, LogType.STATION_ACCESSED, player.getGameProfile().name(),
                stationRecord.name());
        level.playSound(null, pos, CMSounds.STATION_OPEN.get(), SoundSource.BLOCKS, 0.6f, 1.0f);

        // The station context carries an ADMIN ceiling and allows configuration. The camera list
        // is built at ADMIN too, while the administer flag sent to the client comes from the
        // player's actual level on this station.
        UiSessions.set(player, UiSessions.Context.station(id));
        CMNetwork.sendOpenUi(player, NetEnums.UiSource.STATION, Optional.of(id), stationRecord.name(),
                listFor(player, AccessLevel.ADMIN), granted.canAdminister(), true);
        return true;
    }

    /** Open the remote console for the given remote tier. */
    public static void openRemote(ServerPlayer player, RemoteTier tier) {
        // The remote context takes the tier's ceiling, range and configuration flag. An empty list
        // only adds an info message, and the UI still opens.
        UiSessions.set(player, UiSessions.Context.remote(tier));
        List<CameraSnapshot> cameras = listFor(player, tier.accessCeiling());
        if (cameras.isEmpty()) {
            CMLang.sendInfo(player, "cameramonitoring.message.no_cameras");
        }
        CMNetwork.sendOpenUi(player, NetEnums.UiSource.REMOTE, Optional.empty(),
                tier.displayName().getString(), cameras, false, tier.allowsConfiguration());
    }

    /** Resend the camera list under the given access ceiling. */
    public static void refresh(ServerPlayer player, AccessLevel ceiling) {
        CMNetwork.sendCameraList(player, listFor(player, ceiling));
    }

    /**
     * Returns a new mutable list: network camera snapshots first, then body cam snapshots. With a
     * ceiling that cannot view, only network cameras are listed.
     */
    public static List<CameraSnapshot> listFor(ServerPlayer player, AccessLevel ceiling) {
        List<CameraSnapshot> list = new ArrayList<>(snapshotsFor(player, ceiling));
        // Body cam feeds are included only when the ceiling allows viewing.
        if (ceiling.canView()) {
            list.addAll(BodyCams.snapshotsFor(player));
        }
        return list;
    }

    /**
     * One snapshot per record visible to the player, in the order visibleTo returns them, each
     * passed through withAccess with the given ceiling.
     */
    public static List<CameraSnapshot> snapshotsFor(ServerPlayer player, AccessLevel ceiling) {
        CameraNetworkData data = CameraNetworkData.get(player.level().getServer());
        List<CameraRecord> records = data.visibleTo(player);
        List<CameraSnapshot> snapshots = new ArrayList<>(records.size());
        for (CameraRecord record : records) {
            snapshots.add(CameraSnapshot.of(record, player, maxZoomOf(player, record))
                    .withAccess(ceiling));
        }
        return snapshots;
    }

    /**
     * Uses the loaded camera block's own zoom limit. If the dimension is missing, the chunk is
     * unloaded or a different block stands there, it falls back to the camera type's default.
     */
    private static float maxZoomOf(ServerPlayer player, CameraRecord record) {
        var server = player.level().getServer();
        ServerLevel level = server.getLevel(record.dimension());
        if (level != null && level.isLoaded(record.blockPos())
                && level.getBlockEntity(record.blockPos()) instanceof SecurityCameraBlockEntity camera) {
            return camera.maxZoom();
        }
        return record.type().maxZoom();
    }

    public static boolean isOperator(ServerPlayer player) {
        return AccessControl.isOperator(player);
    }
}
