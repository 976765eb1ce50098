/*
 * Registers one creative-mode tab named `main`, with a translated title and the security camera
 * item as its icon. Its contents come from a callback that adds eighteen items in a fixed order,
 * and that is the order the tab shows. The `CMItems` lookups sit inside lambdas, so they run when
 * the game builds the icon or contents, not when this class loads.
 */
package net.valreren.cameramonitoring.registry;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class CMCreativeTabs {
    public static final RegistryEntry<CreativeModeTab> MAIN = RegistryEntry.register(
        BuiltInRegistries.CREATIVE_MODE_TAB,
        "main",
        FabricCreativeModeTab.builder()
            .title(Component.translatable("itemGroup.cameramonitoring"))
            .icon(() -> new ItemStack(CMItems.SECURITY_CAMERA.get()))
            .displayItems((parameters, output) -> {
                output.accept(CMItems.SECURITY_CAMERA.get());
                output.accept(CMItems.DOME_CAMERA.get());
                output.accept(CMItems.MONITORING_STATION.get());
                output.accept(CMItems.MONITOR_SCREEN.get());
                output.accept(CMItems.BASIC_REMOTE.get());
                output.accept(CMItems.ADVANCED_REMOTE.get());
                output.accept(CMItems.PROFESSIONAL_REMOTE.get());
                output.accept(CMItems.BODY_CAMERA.get());
                output.accept(CMItems.ENTITY_DETECTOR_MODULE.get());
                output.accept(CMItems.MOTION_TRACKING_MODULE.get());
                output.accept(CMItems.PATROL_MODULE.get());
                output.accept(CMItems.NIGHT_VISION_MODULE.get());
                output.accept(CMItems.INFRARED_MODULE.get());
                output.accept(CMItems.ZOOM_ENHANCEMENT_MODULE.get());
                output.accept(CMItems.AUDIO_MODULE.get());
                output.accept(CMItems.CAMERA_LENS.get());
                output.accept(CMItems.SECURITY_CIRCUIT.get());
                output.accept(CMItems.MODULE_HOUSING.get());
            })
            .build()
    );

    private CMCreativeTabs() {
    }

    /**
     * Has no body: calling it forces class initialization, which registers the tab.
     */
    public static void register() {
    }
}
