/*
 * Registers the camera menu as an extended menu type, so opening data encoded with
 * `CameraMenu.OpeningData.STREAM_CODEC` travels with the open request and the client builds its
 * `CameraMenu` from the decoded data.
 */
package net.valreren.cameramonitoring.registry;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.valreren.cameramonitoring.menu.CameraMenu;

public final class CMMenus {
    /**
     * On the client, the factory gets the container id, the player inventory and the decoded
     * opening data, and passes them to `CameraMenu.clientMenu`.
     */
    public static final RegistryEntry<MenuType<CameraMenu>> CAMERA = RegistryEntry.register(
        BuiltInRegistries.MENU,
        "camera",
        new ExtendedMenuType<>(
            (containerId, inventory, data) -> CameraMenu.clientMenu(containerId, inventory, data),
            CameraMenu.OpeningData.STREAM_CODEC
        )
    );

    private CMMenus() {
    }

    /**
     * Has no body: calling it forces class initialization, which registers the menu type.
     */
    public static void register() {
    }
}
