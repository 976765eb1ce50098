/*
 * Registers two entity types in the MISC category: a tiny camera-view entity and a player-sized
 * decoy. Neither can be summoned by command or saved with the world. Each builder receives its
 * registry key so that `build(key)` can attach it.
 */
package net.valreren.cameramonitoring.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.valreren.cameramonitoring.entity.CameraDecoyEntity;
import net.valreren.cameramonitoring.entity.CameraViewEntity;

public final class CMEntities {
    /**
     * The 0.1 by 0.1 box keeps it nearly without size. A tracking range of 4 chunks and an update
     * interval of 1 send its position to clients every tick.
     */
    public static final RegistryEntry<EntityType<CameraViewEntity>> CAMERA_VIEW = RegistryEntry.registerWithKey(
        BuiltInRegistries.ENTITY_TYPE,
        "camera_view",
        key -> EntityType.Builder.of(CameraViewEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .noSummon()
            .noSave()
            .fireImmune()
            .clientTrackingRange(4)
            .updateInterval(1)
            .build(key)
    );

    /**
     * Width 0.6, height 1.8 and eye height 1.62 match a player's standing dimensions. It is
     * tracked up to 10 chunks away, with updates every 20 ticks.
     */
    public static final RegistryEntry<EntityType<CameraDecoyEntity>> CAMERA_DECOY = RegistryEntry.registerWithKey(
        BuiltInRegistries.ENTITY_TYPE,
        "camera_decoy",
        key -> EntityType.Builder.of(CameraDecoyEntity::new, MobCategory.MISC)
            .sized(0.6F, 1.8F)
            .eyeHeight(1.62F)
            .noSummon()
            .noSave()
            .fireImmune()
            .clientTrackingRange(10)
            .updateInterval(20)
            .build(key)
    );

    private CMEntities() {
    }

    /**
     * Has no body: calling it forces class initialization, which registers both entity types.
     */
    public static void register() {
    }
}
