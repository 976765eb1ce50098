/*
 * Snapshots one entity from a camera's viewpoint, recording its identity, registry type, display
 * name, category and position.
 */
package net.valreren.cameramonitoring.detection;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * A single detected entity.
 */
public record Detection(Entity entity, UUID entityId, Identifier typeId, Component displayName,
		DetectionCategory category, Vec3 position, double distance) {

	/** Builds a detection relative to the supplied camera position. */
	public static Detection of(Entity entity, Vec3 cameraPos) {
		// Distance is the root of the squared distance: an entity 3 blocks east and 4 north of the
		// lens records 5.0.
		return new Detection(entity, entity.getUUID(), BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()),
				entity.getDisplayName(), DetectionCategory.categorise(entity), entity.position(),
				Math.sqrt(entity.distanceToSqr(cameraPos)));
	}

}
