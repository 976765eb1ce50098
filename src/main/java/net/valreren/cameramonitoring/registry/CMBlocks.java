/*
 * Registers the mod's four blocks. Each block's properties come from a supplier and are stamped
 * with the block's registry key before the block constructor receives them. The two camera blocks
 * share one property recipe and differ only in the `CameraType` given to `SecurityCameraBlock`.
 * Fields run in declaration order when the class first loads, and `CMBlockEntities` and `CMItems`
 * call `.get()` on these entries, which pulls this class in first.
 */
package net.valreren.cameramonitoring.registry;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.valreren.cameramonitoring.block.MonitorScreenBlock;
import net.valreren.cameramonitoring.block.MonitoringStationBlock;
import net.valreren.cameramonitoring.block.SecurityCameraBlock;
import net.valreren.cameramonitoring.camera.CameraType;

public final class CMBlocks {
    /**
     * `cameraProperties` is passed as a supplier, so each camera gets its own freshly built
     * `Properties` object rather than sharing one mutable instance.
     */
    public static final RegistryEntry<SecurityCameraBlock> SECURITY_CAMERA = registerBlock(
        "security_camera",
        properties -> new SecurityCameraBlock(CameraType.STANDARD, properties),
        CMBlocks::cameraProperties
    );

    public static final RegistryEntry<SecurityCameraBlock> DOME_CAMERA = registerBlock(
        "dome_camera",
        properties -> new SecurityCameraBlock(CameraType.DOME, properties),
        CMBlocks::cameraProperties
    );

    public static final RegistryEntry<MonitoringStationBlock> MONITORING_STATION = registerBlock(
        "monitoring_station",
        MonitoringStationBlock::new,
        () -> BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
            .mapColor(MapColor.COLOR_BLACK)
            .strength(3.5F, 8.0F)
            .sound(SoundType.METAL)
            .lightLevel(MonitoringStationBlock::lightLevel)
            .noOcclusion()
    );

    public static final RegistryEntry<MonitorScreenBlock> MONITOR_SCREEN = registerBlock(
        "monitor_screen",
        MonitorScreenBlock::new,
        () -> BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_BLACK)
            .strength(2.0F, 6.0F)
            .sound(SoundType.METAL)
            .noOcclusion()
            .lightLevel(state -> 6)
            .isViewBlocking((state, level, pos, box) -> false)
            .pushReaction(PushReaction.POPPED)
    );

    private CMBlocks() {
    }

    /**
     * Each call builds a new `Properties` chain, which matters because `registerBlock` calls
     * `setId` on the result and each block needs its own id.
     */
    private static BlockBehaviour.Properties cameraProperties() {
        return BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_LIGHT_GRAY)
            .strength(2.0F, 6.0F)
            .sound(SoundType.METAL)
            .noOcclusion()
            .isViewBlocking((state, level, pos, box) -> false)
            .pushReaction(PushReaction.POPPED);
    }

    /**
     * `RegistryEntry.registerWithKey` hands in the block's resource key. The lambda then gets
     * fresh properties, attaches the key with `setId`, and only then calls the factory, so the
     * block is built with its own id already set.
     */
    private static <B extends Block> RegistryEntry<B> registerBlock(
        final String name,
        final Function<BlockBehaviour.Properties, B> factory,
        final Supplier<BlockBehaviour.Properties> properties
    ) {
        return RegistryEntry.registerWithKey(
            BuiltInRegistries.BLOCK,
            name,
            key -> factory.apply(properties.get().setId(key))
        );
    }

    /**
     * Has no body: calling it forces class initialization, which registers the four blocks.
     */
    public static void register() {
    }
}
