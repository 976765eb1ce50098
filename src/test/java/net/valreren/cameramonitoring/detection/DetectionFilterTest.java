/*
 * Tests how entities are sorted into a DetectionCategory and how DetectionFilter combines
 * categories with explicit include and exclude type lists, including a save and load through NBT.
 * The entities are built with a null level and are never added to a world.
 */
package net.valreren.cameramonitoring.detection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.fish.Squid;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.Test;

class DetectionFilterTest {
    private final Zombie zombie = new Zombie(EntityType.ZOMBIE, null);
    private final Cow cow = new Cow(EntityType.COW, null);

    @Test
    void categoriesTakeTheFirstMatchInOrder() {
        // A villager is expected as NPC, not PASSIVE, so the checks depend on the order in which
        // categories are tried.
        assertEquals(DetectionCategory.HOSTILE, DetectionCategory.categorise(zombie));
        assertEquals(DetectionCategory.NPC, DetectionCategory.categorise(new Villager(EntityType.VILLAGER, null)));
        assertEquals(DetectionCategory.PASSIVE, DetectionCategory.categorise(cow));
        assertEquals(DetectionCategory.PASSIVE, DetectionCategory.categorise(new Squid(EntityType.SQUID, null)));
        assertEquals(DetectionCategory.ITEMS, DetectionCategory.categorise(new ItemEntity(EntityType.ITEM, null)));
        // The second argument to byName is the fallback, which is not needed when the name is
        // valid.
        assertEquals(DetectionCategory.HOSTILE, DetectionCategory.byName("HOSTILE", null));
    }

    @Test
    void excludesWinOverIncludesAndCategories() {
        DetectionFilter filter = new DetectionFilter();
        // A new filter has no categories and no type lists.
        assertTrue(filter.isEmpty());
        filter.set(DetectionCategory.HOSTILE, true);
        assertTrue(filter.matches(zombie));
        assertFalse(filter.matches(cow));

        Identifier cowId = Identifier.withDefaultNamespace("cow");
        // Cow now matches through the include list even though PASSIVE is not enabled.
        filter.includedTypes().add(cowId);
        assertTrue(filter.matches(cow), "an included type matches outside the categories");

        // Excluding zombie overrides the enabled HOSTILE category, and excluding cow then
        // overrides its own include entry.
        filter.excludedTypes().add(Identifier.withDefaultNamespace("zombie"));
        assertFalse(filter.matches(zombie), "an exclusion beats the category");
        filter.excludedTypes().add(cowId);
        assertFalse(filter.matches(cow), "an exclusion beats the include list");
    }

    @Test
    void savedFiltersDropUnknownTypesAndCategories() {
        DetectionFilter filter = new DetectionFilter();
        filter.set(DetectionCategory.PLAYERS, true);
        filter.includedTypes().add(Identifier.withDefaultNamespace("wolf"));
        // "minecraft:dragon" is not a registered entity type, so the load below must discard it.
        filter.includedTypes().add(Identifier.withDefaultNamespace("dragon"));
        var tag = filter.save();
        // An unknown category name is added to the saved list so the load must skip it rather than
        // fail.
        tag.getListOrEmpty("Categories").add(net.minecraft.nbt.StringTag.valueOf("aliens"));

        DetectionFilter loaded = DetectionFilter.load(tag);
        assertEquals(java.util.Set.of(DetectionCategory.PLAYERS), loaded.categories());
        assertEquals(java.util.Set.of(Identifier.withDefaultNamespace("wolf")), loaded.includedTypes());
        // The wolf matches only through its include entry, since PLAYERS does not cover it.
        assertTrue(loaded.matches(new Wolf(EntityType.WOLF, null)));
    }
}
