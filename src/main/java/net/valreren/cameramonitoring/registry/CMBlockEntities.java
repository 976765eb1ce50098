/*
 * Registers three block entity types, each pairing a block entity constructor with the set of
 * blocks allowed to host it. The `.get()` calls read entries from `CMBlocks`, so that class is
 * initialized before these types are built. All work happens in static field initializers.
 */
package net.valreren.cameramonitoring.registry;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.valreren.cameramonitoring.blockentity.MonitorScreenBlockEntity;
import net.valreren.cameramonitoring.blockentity.MonitoringStationBlockEntity;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;

public final class CMBlockEntities {
    /**
     * The standard and dome camera blocks share one block entity type, so both must be in this
     * set; a camera block left out would not be a valid holder for this type.
     */
    public static final RegistryEntry<BlockEntityType<SecurityCameraBlockEntity>> SECURITY_CAMERA = RegistryEntry.register(
        BuiltInRegistries.BLOCK_ENTITY_TYPE,
        "security_camera",
        new BlockEntityType<>(
            SecurityCameraBlockEntity::new,
            Set.of(CMBlocks.SECURITY_CAMERA.get(), CMBlocks.DOME_CAMERA.get())
        )
    );

    public static final RegistryEntry<BlockEntityType<MonitoringStationBlockEntity>> MONITORING_STATION = RegistryEntry.register(
        BuiltInRegistries.BLOCK_ENTITY_TYPE,
        "monitoring_station",
        new BlockEntityType<>(
            MonitoringStationBlockEntity::new,
            Set.of(CMBlocks.MONITORING_STATION.get())
        )
    );

    public static final RegistryEntry<BlockEntityType<MonitorScreenBlockEntity>> MONITOR_SCREEN = RegistryEntry.register(
        BuiltInRegistries.BLOCK_ENTITY_TYPE,
        "monitor_screen",
        new BlockEntityType<>(
            MonitorScreenBlockEntity::new,
            Set.of(CMBlocks.MONITOR_SCREEN.get())
        )
    );

    private CMBlockEntities() {
    }

    /**
     * Has no body: calling it only forces this class to initialize, which runs the registrations
     * above once; later calls do nothing.
     */
    public static void register() {
    }
}
