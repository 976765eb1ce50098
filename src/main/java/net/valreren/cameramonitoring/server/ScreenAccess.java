/*
 * Controls how players use monitor screen blocks: opening a screen's configuration window,
 * watching its linked camera's feed, and checking who may configure a screen or link it to a
 * camera. Both entry points first look up the block entity at the position. If it is not a monitor
 * screen they return false and send no message, while permission or link failures send an error.
 * The configuration window receives the player's network camera snapshots at the ADMIN ceiling.
 */
package net.valreren.cameramonitoring.server;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.valreren.cameramonitoring.blockentity.MonitorScreenBlockEntity;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.security.AccessControl;
import net.valreren.cameramonitoring.security.AccessLevel;
import net.valreren.cameramonitoring.util.CMLang;

import org.jetbrains.annotations.Nullable;

/**
 * Screen rules: a screen can be configured by its owner (or anyone, if it has none) and by
 * operators, and can only be linked to cameras the player administers.
 */
public final class ScreenAccess {

    private ScreenAccess() {}

    /** Open the configuration window for a screen block. */
    public static boolean open(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        if (!(level.getBlockEntity(pos) instanceof MonitorScreenBlockEntity screen)) {
            return false;
        }
        if (!canConfigure(player, screen)) {
            CMLang.sendError(player, "cameramonitoring.message.screen_not_yours");
            return false;
        }
        // The list comes from StationAccess.snapshotsFor, not listFor, so body cam feeds are not
        // included among the cameras offered here.
        CMNetwork.sendOpenScreenConfig(player, pos, screen,
                StationAccess.snapshotsFor(player, AccessLevel.ADMIN));
        return true;
    }

    /** Open the feed of the screen's linked camera for the player (requires one linked). */
    public static boolean watch(ServerPlayer player, BlockPos pos) {
        MonitorScreenBlockEntity screen = screenAt(player, pos);
        if (screen == null) {
            return false;
        }
        GlobalPos camera = screen.camera();
        if (camera == null) {
            CMLang.sendError(player, "cameramonitoring.message.screen_no_camera");
            return false;
        }
        // The session is recorded before the view opens, using a command-source context whose
        // configuration flag is false. The method's result is whatever CameraViewManager.open
        // returns.
        UiSessions.set(player, UiSessions.Context.playerConsole());
        return CameraViewManager.open(player, camera, CameraViewSession.Source.STATION,
                -1, AccessLevel.OPERATOR, false);
    }

    /**
     * True when the screen has no owner, when the player owns it, or when AccessControl reports
     * the player as an operator. The null check runs first, so equals is never called on a null
     * owner.
     */
    public static boolean canConfigure(ServerPlayer player, MonitorScreenBlockEntity screen) {
        return screen.owner() == null
                || screen.owner().equals(player.getUUID())
                || AccessControl.isOperator(player);
    }

    /**
     * False when no camera record exists at the position; otherwise the player's level under that
     * camera's access rules must be able to administer.
     */
    public static boolean canLink(ServerPlayer player, GlobalPos camera) {
        CameraRecord record = CameraNetworkData.get(player.level().getServer()).camera(camera);
        return record != null && record.access().levelOf(player).canAdminister();
    }

    /**
     * Returns null when the position holds no block entity or one of another type, so callers must
     * check before use.
     */
    public static @Nullable MonitorScreenBlockEntity screenAt(ServerPlayer player, BlockPos pos) {
        return player.level().getBlockEntity(pos) instanceof MonitorScreenBlockEntity screen
                ? screen : null;
    }

    /**
     * An empty Optional means the screen has no linked camera.
     */
    public static java.util.Optional<GlobalPos> linkedCamera(MonitorScreenBlockEntity screen) {
        return java.util.Optional.ofNullable(screen.camera());
    }
}
