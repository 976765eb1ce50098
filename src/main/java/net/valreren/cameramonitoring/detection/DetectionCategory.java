package net.valreren.cameramonitoring.detection;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;

/**
 * A broad grouping of entity types used to build a detection filter quickly.
 * <p>
 * Categories are matched in declaration order - {@link #categorise} returns the
 * <em>first</em> category whose {@link #matches} test passes, which is why the
 * order below matters: {@link #PLAYERS}, {@link #HOSTILE}, {@link #NPC},
 * {@link #PASSIVE} and {@link #OTHER_LIVING} are evaluated before the catch-all
 * {@link #OBJECTS}.
 */
public enum DetectionCategory {
	/**
	 * Declaration order is the matching priority, so adding or reordering constants changes how
	 * existing entities are categorised.
	 */
	PLAYERS("players", ChatFormatting.AQUA, 0xFF4FC3F7) {
		@Override
		public boolean matches(Entity entity) {
			// Players are tested first so no later category can ever claim them.
			return entity instanceof Player;
		}
	},
	HOSTILE("hostile", ChatFormatting.RED, 0xFFE0523F) {
		@Override
		public boolean matches(Entity entity) {
			// Hostile comes before PASSIVE because PASSIVE's Mob test would otherwise also accept
			// these entities.
			return entity instanceof Enemy;
		}
	},
	NPC("npc", ChatFormatting.GOLD, 0xFFE0A63F) {
		@Override
		public boolean matches(Entity entity) {
			// Npc is checked before PASSIVE so an Npc that is also a Mob is reported as NPC, not
			// passive.
			return entity instanceof Npc;
		}
	},
	PASSIVE("passive", ChatFormatting.GREEN, 0xFF6FC96F) {
		@Override
		public boolean matches(Entity entity) {
			// The Mob branch excludes Enemy so that this test still holds if it is evaluated on
			// its own through a filter, not just through categorise.
			return entity instanceof Animal || entity instanceof WaterAnimal
					|| (entity instanceof Mob && !(entity instanceof Enemy));
		}
	},
	OTHER_LIVING("other_living", ChatFormatting.LIGHT_PURPLE, 0xFFC58FE0) {
		@Override
		public boolean matches(Entity entity) {
			// Catches any living entity that none of the categories above claimed.
			return entity instanceof LivingEntity;
		}
	},
	ITEMS("items", ChatFormatting.YELLOW, 0xFFE0D23F) {
		@Override
		public boolean matches(Entity entity) {
			return entity instanceof ItemEntity;
		}
	},
	OBJECTS("objects", ChatFormatting.GRAY, 0xFFA0A6AE) {
		@Override
		public boolean matches(Entity entity) {
			// Always true, so every entity falls into at least this category. It must stay last.
			return true;
		}
	};

	/**
	 * This is persisted in saved filter data and matched by byName. Renaming it drops the category
	 * from filters saved before the change.
	 */
	private final String name;
	private final ChatFormatting chatColor;
	/**
	 * The top byte is alpha, and all constants use 0xFF so the colours are fully opaque.
	 */
	private final int argb;

	DetectionCategory(String name, ChatFormatting chatColor, int argb) {
		this.name = name;
		this.chatColor = chatColor;
		this.argb = argb;
	}

	public abstract boolean matches(Entity entity);

	/**
	 * @return the single category this entity belongs to; {@link #OBJECTS} is the
	 *         catch-all so this never returns {@code null}.
	 */
	public static DetectionCategory categorise(Entity entity) {
		for (DetectionCategory category : values()) {
			if (category.matches(entity)) {
				return category;
			}
		}
		// This is only reached if the OBJECTS catch-all stops matching everything.
		return OBJECTS;
	}

	public String getSerializedName() {
		return name;
	}

	/**
	 * The match ignores case. The fallback is returned unchanged and may be null, which is how
	 * load detects unknown names.
	 */
	public static DetectionCategory byName(String value, DetectionCategory fallback) {
		for (DetectionCategory category : values()) {
			if (category.name.equalsIgnoreCase(value)) {
				return category;
			}
		}
		return fallback;
	}

	public String translationKey() {
		return "cameramonitoring.detection.category." + name;
	}

	public Component displayName() {
		return Component.translatable(translationKey()).withStyle(chatColor);
	}

	public ChatFormatting chatColor() {
		return chatColor;
	}

	/** Opaque ARGB colour of this category. */
	public int color() {
		return argb;
	}

}
