package net.valreren.cameramonitoring.detection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.valreren.cameramonitoring.security.AccessControl;

/**
 * Scans for entities a camera "sees".
 * <p>
 * The engine first performs a cheap spatial query (AABB), then filters on
 * distance, view cone and (optionally) line of sight. Results are nearest-first
 * and capped.
 */
public final class DetectionEngine {

	private DetectionEngine() {
	}

	/**
	 * Performs a detection scan.
	 *
	 * @param level        the level the camera is in.
	 * @param lensPos      world position of the camera lens.
	 * @param yaw          camera yaw in degrees.
	 * @param pitch        camera pitch in degrees.
	 * @param radius       maximum detection range in blocks.
	 * @param filter       what kinds of entities to detect.
	 * @param sensitivity  the detection cone and line-of-sight trade-off.
	 * @param acl          owner/authorisation data used to honour the
	 *                     "ignore authorised players" rule.
	 * @param limit        maximum number of detections to return.
	 */
	public static List<Detection> scan(ServerLevel level, Vec3 lensPos, float yaw, float pitch, double radius,
			DetectionFilter filter, DetectionSensitivity sensitivity, AccessControl acl, int limit) {
		// An empty filter, a non-positive radius or a non-positive limit skips the world query
		// entirely.
		if (filter.isEmpty() || radius <= 0 || limit <= 0) {
			return List.of();
		}

		double radiusSq = radius * radius;
		// The box is a cube around the lens. Its corners lie beyond the radius, so the
		// squared-distance test below trims the result to a sphere.
		AABB box = new AABB(lensPos, lensPos).inflate(radius);
		Vec3 forward = Vec3.directionFromRotation(pitch, yaw);

		// Cheap spatial query first, then a nearest-first ordering so the cap keeps
		// the closest detections and stops the costlier cone/ray checks early.
		List<Entity> candidates = level.getEntities((Entity) null, box,
				entity -> isViableTarget(entity) && entity.distanceToSqr(lensPos) <= radiusSq
						&& filter.couldMatch(entity));
		if (candidates.isEmpty()) {
			return List.of();
		}
		candidates.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(lensPos)));

		List<Detection> detections = new ArrayList<>(Math.min(limit, candidates.size()));
		// Ray casts are bounded independently of the result count.
		int rayCasts = 0;
		// Line-of-sight checks are capped at three per requested result. For example, a limit of 5
		// allows 15 ray casts.
		int maxRayCasts = limit * 3;
		for (Entity entity : candidates) {
			if (detections.size() >= limit) {
				break;
			}
			// Candidates were only pre-filtered with couldMatch, which lets every player through,
			// so the full match is applied here.
			if (!filter.matches(entity) || isExempt(entity, filter, acl)) {
				continue;
			}
			if (!sensitivity.isOmnidirectional() && !withinCone(lensPos, forward, yaw, pitch, entity, sensitivity)) {
				continue;
			}
			if (sensitivity.requiresLineOfSight()) {
				if (rayCasts >= maxRayCasts) {
					// Once the cap is hit the scan stops outright, because every remaining
					// candidate would need a ray cast.
					break;
				}
				rayCasts++;
				if (!hasLineOfSight(level, lensPos, entity)) {
					continue;
				}
			}
			detections.add(Detection.of(entity, lensPos));
		}
		return detections;
	}

	private static boolean isViableTarget(Entity entity) {
		if (entity.isRemoved()) {
			return false;
		}
		// Dead living entities are not targets.
		if (entity instanceof LivingEntity living && !living.isAlive()) {
			return false;
		}
		// Spectators and invisible creative players are never detected.
		if (entity instanceof Player player && (player.isSpectator() || (player.isCreative() && player.isInvisible()))) {
			return false;
		}
		// Invisible non-players are skipped. Invisible players are still detected unless the
		// earlier creative check excluded them.
		return !entity.isInvisible() || entity instanceof Player;
	}

	private static boolean isExempt(Entity entity, DetectionFilter filter, AccessControl acl) {
		if (filter.ignoreAuthorised() && entity instanceof Player player) {
			if (acl.isOwner(player.getUUID())) {
				return true;
			}
			// Players whose access level can view the camera are exempt, as well as the owner.
			if (acl.levelOf(player.getUUID(), false).canView()) {
				return true;
			}
		}
		if (filter.ignoreOwnedPets() && entity instanceof OwnableEntity ownable) {
			// Any recorded owner exempts the pet, whoever that owner is.
			return ownable.getOwnerReference() != null;
		}
		return false;
	}

	private static boolean withinCone(Vec3 lensPos, Vec3 forward, float yaw, float pitch, Entity entity,
			DetectionSensitivity sensitivity) {
		Vec3 toTarget = entity.getBoundingBox().getCenter().subtract(lensPos);
		double length = toTarget.length();
		// A target practically at the lens has no usable direction, so it is accepted rather than
		// dividing by a near-zero length.
		if (length < 1.0e-4) {
			return true;
		}

		// Yaw and pitch are computed in Minecraft's convention, where yaw is atan2(-x, z) and
		// positive pitch looks down, so that they compare directly with the camera angles.
		double targetYaw = Math.toDegrees(Mth.atan2(-toTarget.x, toTarget.z));
		double targetPitch = Math.toDegrees(-Math.asin(toTarget.y / length));

		// degreesDifference wraps the gap, so a target at yaw 170 seen from yaw -170 differs by 20
		// degrees, not 340.
		if (Math.abs(Mth.degreesDifference((float) targetYaw, yaw)) > sensitivity.halfHorizontalAngle()) {
			return false;
		}
		if (Math.abs(targetPitch - pitch) > sensitivity.halfVerticalAngle()) {
			return false;
		}
		// Belt and braces: the projected angles approximate a cone well, but a dot
		// product rejects targets hard behind the lens that match by coincidence.
		return forward.dot(toTarget.normalize()) > 0.0;
	}

	private static boolean hasLineOfSight(ServerLevel level, Vec3 lensPos, Entity entity) {
		Vec3 target = entity instanceof LivingEntity living ? living.getEyePosition()
				: entity.getBoundingBox().getCenter();
		// The ray tests blocks only, using their visual shapes. Fluids are ignored, and entities
		// in between never block it.
		ClipContext context = new ClipContext(lensPos, target, ClipContext.Block.VISUAL,
				ClipContext.Fluid.NONE, CollisionContext.empty());
		return level.clip(context).getType() == HitResult.Type.MISS;
	}

}
