/*
 * Holds a camera's detection settings: enabled categories, explicit entity type includes and
 * excludes, and two exemption flags. matches checks excludes first, then includes, then any
 * enabled category, while couldMatch widens that to every player for the scan's spatial pass. save
 * and load write the settings to NBT, dropping unknown category names and unparseable or
 * unregistered type ids, and copy reuses that round trip. The accessors return the live sets, so
 * callers that change them change this filter.
 */
package net.valreren.cameramonitoring.detection;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * What a camera can detect.
 * <p>
 * A filter is built from one or more {@link DetectionCategory categories}, with
 * optional per-entity includes and excludes layered on top. Exclusions always
 * win over inclusions.
 */
public final class DetectionFilter {

	/**
	 * EnumSet iterates in declaration order, so save writes categories in that order regardless of
	 * the order they were enabled.
	 */
	private final EnumSet<DetectionCategory> categories = EnumSet.noneOf(DetectionCategory.class);
	/**
	 * Both type sets keep insertion order, which save carries into the written lists.
	 */
	private final Set<Identifier> includedTypes = new LinkedHashSet<>();
	private final Set<Identifier> excludedTypes = new LinkedHashSet<>();

	/**
	 * Both flags default to true here and also in load when the key is absent.
	 */
	private boolean ignoreAuthorised = true;
	private boolean ignoreOwnedPets = true;

	/** Players and hostile mobs. */
	public static DetectionFilter defaultFilter() {
		DetectionFilter filter = new DetectionFilter();
		filter.categories.add(DetectionCategory.PLAYERS);
		filter.categories.add(DetectionCategory.HOSTILE);
		return filter;
	}

	public Set<DetectionCategory> categories() {
		return categories;
	}

	public boolean has(DetectionCategory category) {
		return categories.contains(category);
	}

	/**
	 * remove returns false when the category is absent, and that triggers the add, so membership
	 * flips in either case.
	 */
	public void toggle(DetectionCategory category) {
		if (!categories.remove(category)) {
			categories.add(category);
		}
	}

	public void set(DetectionCategory category, boolean enabled) {
		if (enabled) {
			categories.add(category);
		} else {
			categories.remove(category);
		}
	}

	public Set<Identifier> includedTypes() {
		return includedTypes;
	}

	public Set<Identifier> excludedTypes() {
		return excludedTypes;
	}

	public boolean ignoreAuthorised() {
		return ignoreAuthorised;
	}

	public void setIgnoreAuthorised(boolean value) {
		this.ignoreAuthorised = value;
	}

	public boolean ignoreOwnedPets() {
		return ignoreOwnedPets;
	}

	public void setIgnoreOwnedPets(boolean value) {
		this.ignoreOwnedPets = value;
	}

	/**
	 * Excludes alone do not count, so a filter holding only excludes is empty and a scan returns
	 * nothing.
	 */
	public boolean isEmpty() {
		return categories.isEmpty() && includedTypes.isEmpty();
	}

	public boolean matches(Entity entity) {
		Identifier typeId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
		// Exclusion is checked first, so a type that is both included and excluded never matches.
		if (excludedTypes.contains(typeId)) {
			return false;
		}
		if (includedTypes.contains(typeId)) {
			return true;
		}
		// Unlike categorise, any enabled category may match: a hostile mob matches with only
		// OTHER_LIVING enabled, since it is also a living entity.
		for (DetectionCategory category : categories) {
			if (category.matches(entity)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Cheap pre-filter used during the AABB sweep, before candidate ordering.
	 * Players are always candidates; everything else must pass {@link #matches}.
	 */
	public boolean couldMatch(Entity entity) {
		// Players pass here even when the filter would reject them; the scan still applies matches
		// and the exemption rules to them afterwards.
		return entity instanceof Player || matches(entity);
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		ListTag categoryList = new ListTag();
		for (DetectionCategory category : categories) {
			categoryList.add(StringTag.valueOf(category.getSerializedName()));
		}
		tag.put("Categories", categoryList);
		tag.put("Included", writeIds(includedTypes));
		tag.put("Excluded", writeIds(excludedTypes));
		tag.putBoolean("IgnoreAuthorised", ignoreAuthorised);
		tag.putBoolean("IgnoreOwnedPets", ignoreOwnedPets);
		return tag;
	}

	public static DetectionFilter load(CompoundTag tag) {
		DetectionFilter filter = new DetectionFilter();
		ListTag categoryList = tag.getListOrEmpty("Categories");
		for (int i = 0; i < categoryList.size(); i++) {
			// A null fallback lets unknown names be skipped rather than mapped to a default; the
			// name lookup ignores case.
			DetectionCategory category = DetectionCategory.byName(categoryList.getStringOr(i, ""), null);
			if (category != null) {
				filter.categories.add(category);
			}
		}
		readIds(tag.getListOrEmpty("Included"), filter.includedTypes);
		readIds(tag.getListOrEmpty("Excluded"), filter.excludedTypes);
		filter.ignoreAuthorised = tag.getBooleanOr("IgnoreAuthorised", true);
		filter.ignoreOwnedPets = tag.getBooleanOr("IgnoreOwnedPets", true);
		return filter;
	}

	private static ListTag writeIds(Set<Identifier> ids) {
		ListTag list = new ListTag();
		for (Identifier id : ids) {
			list.add(StringTag.valueOf(id.toString()));
		}
		return list;
	}

	private static void readIds(ListTag list, Set<Identifier> target) {
		for (int i = 0; i < list.size(); i++) {
			Identifier id = Identifier.tryParse(list.getStringOr(i, ""));
			// Ids that parse but name no registered entity type are dropped, so a copy also
			// discards them.
			if (id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
				target.add(id);
			}
		}
	}

	/** Translation key summarising the filter. */
	public String summaryKey() {
		if (isEmpty()) {
			return "cameramonitoring.detection.summary.none";
		}
		// The all summary needs every category enabled, whatever the include and exclude sets
		// hold.
		if (categories.size() == DetectionCategory.values().length) {
			return "cameramonitoring.detection.summary.all";
		}
		return "cameramonitoring.detection.summary.custom";
	}

	/** Deep copy via a save/load round trip. */
	public DetectionFilter copy() {
		return DetectionFilter.load(save());
	}

	/** Resolves a type id to its {@link EntityType}. */
	public static EntityType<?> typeOf(Identifier id) {
		return BuiltInRegistries.ENTITY_TYPE.getValue(id);
	}

}
