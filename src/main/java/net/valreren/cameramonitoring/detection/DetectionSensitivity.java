package net.valreren.cameramonitoring.detection;

import net.minecraft.network.chat.Component;

/**
 * How aggressively a camera detects entities.
 * <p>
 * Sensitivity controls two things: the half-angles of the forward detection
 * cone and whether a clear line of sight to the lens is required. Higher
 * sensitivity means a wider cone; the highest level detects in every direction
 * with no occlusion check, while the others ignore entities behind solid blocks.
 */
public enum DetectionSensitivity {
	/** Narrow forward cone, line of sight required. */
	LOW("low", 30f, 22f, true),
	/** Moderate forward cone, line of sight required. */
	NORMAL("normal", 50f, 35f, true),
	/** Wide cone, line of sight required. */
	HIGH("high", 75f, 55f, true),
	/** Full 360 degree detection - sees entities behind the lens too. */
	MAXIMUM("maximum", 180f, 90f, false);

	/**
	 * This name forms the translation key, so renaming it needs matching language entries.
	 */
	private final String name;
	private final float halfHorizontalAngle;
	private final float halfVerticalAngle;
	private final boolean requiresLineOfSight;

	DetectionSensitivity(String name, float halfHorizontalAngle, float halfVerticalAngle, boolean requiresLineOfSight) {
		this.name = name;
		this.halfHorizontalAngle = halfHorizontalAngle;
		this.halfVerticalAngle = halfVerticalAngle;
		this.requiresLineOfSight = requiresLineOfSight;
	}

	public String getSerializedName() {
		return name;
	}

	public float halfHorizontalAngle() {
		return halfHorizontalAngle;
	}

	public float halfVerticalAngle() {
		return halfVerticalAngle;
	}

	public boolean requiresLineOfSight() {
		return requiresLineOfSight;
	}

	/** Omnidirectional detection skips the cone entirely. */
	public boolean isOmnidirectional() {
		// Only MAXIMUM reaches 180. A half-angle of 180 horizontally, with 90 vertically, already
		// covers every direction, so scan skips the cone test.
		return halfHorizontalAngle >= 180f;
	}

	public String translationKey() {
		return "cameramonitoring.detection.sensitivity." + name;
	}

	public Component displayName() {
		return Component.translatable(translationKey());
	}

}
