/*
 * Decides whether a camera is busy. A camera with no record, or whose status cannot stream, never
 * is, and any recorded detection makes it busy at once. Otherwise the players in the camera's
 * dimension are scanned for one within the configured range, inside a view cone narrowed by zoom,
 * and visible from the lens. The block entity is read only when its chunk is loaded, so an
 * unloaded camera without detections counts as idle. Spectators and players currently viewing a
 * camera are ignored.
 */
package net.valreren.cameramonitoring.server;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.CameraRecord;

/**
 * Decides whether a camera has activity worth putting on a screen: it has detections, or a
 * player who is not viewing a camera is within range, inside its field of view and in line
 * of sight.
 */
public final class ScreenAutoSwitch {

    /** The horizontal/vertical half-FOV of a camera at 1× zoom, in degrees. */
    private static final float HALF_HORIZONTAL = 50f;
    private static final float HALF_VERTICAL = 35f;

    private ScreenAutoSwitch() {}

    public static boolean busy(MinecraftServer server, GlobalPos pos) {
        CameraRecord record = CameraNetworkData.get(server).camera(pos);
        if (record == null || !record.status().canStream()) {
            return false;
        }
        // Existing detections count as activity.
        if (record.detectionCount() > 0) {
            return true;
        }

        // Nothing is loaded here: a missing dimension, an unloaded chunk or a different block
        // entity at the position ends the check with false.
        ServerLevel level = server.getLevel(pos.dimension());
        if (level == null || !level.isLoaded(pos.pos())
                || !(level.getBlockEntity(pos.pos()) instanceof SecurityCameraBlockEntity camera)) {
            return false;
        }

        double range = CMServerConfig.CONFIG.screenAutoSwitchRange.get();
        Vec3 lens = camera.lensPosition();
        float yaw = camera.orientation().yaw();
        float pitch = camera.orientation().pitch();
        // Zoom below 1 is clamped to 1, so the cone can never be wider than the base half-angles.
        float zoom = Math.max(1f, camera.orientation().zoom());
        // Both half-angles shrink in proportion to zoom. For example, zoom 2 gives 25° either side
        // horizontally and 17.5° vertically, and zoom 1 gives 50° and 35°.
        float halfHorizontal = HALF_HORIZONTAL / zoom;
        float halfVertical = HALF_VERTICAL / zoom;

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || CameraViewManager.isViewing(player)) {
                continue;
            }

            Vec3 target = player.getBoundingBox().getCenter();
            Vec3 toTarget = target.subtract(lens);
            double distance = toTarget.length();
            // Players beyond range are skipped, and so are those within a millimetre of the lens,
            // where the direction is undefined and the division by distance below would be
            // unstable.
            if (distance > range || distance < 1.0e-3) {
                continue;
            }

            // Converts the offset into Minecraft's yaw/pitch convention, where yaw 0 faces +Z and
            // positive pitch looks down, so it compares directly with the camera orientation.
            // degreesDifference wraps the yaw gap into -180..180, so yaws of 170 and -170 are 20°
            // apart.
            float targetYaw = (float) Math.toDegrees(Mth.atan2(-toTarget.x, toTarget.z));
            float targetPitch = (float) Math.toDegrees(-Math.asin(toTarget.y / distance));
            if (Math.abs(Mth.degreesDifference(yaw, targetYaw)) > halfHorizontal
                    || Math.abs(targetPitch - pitch) > halfVertical) {
                continue;
            }
            // The first player in range, in the cone and in sight ends the scan with true.
            if (inSight(level, lens, player)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A player counts as seen if either the eyes or the bounding-box centre can be reached, so a
     * player whose head shows over a block still qualifies.
     */
    private static boolean inSight(ServerLevel level, Vec3 lens, ServerPlayer player) {
        return clear(level, lens, player.getEyePosition())
                || clear(level, lens, player.getBoundingBox().getCenter());
    }

    /**
     * Traces against visual block shapes and ignores fluids. A MISS means no block lies between
     * the two points, and entities are not tested.
     */
    private static boolean clear(ServerLevel level, Vec3 from, Vec3 to) {
        ClipContext context = new ClipContext(from, to,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, CollisionContext.empty());
        return level.clip(context).getType() == HitResult.Type.MISS;
    }
}
