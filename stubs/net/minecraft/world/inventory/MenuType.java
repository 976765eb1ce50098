// Stand-in for Minecraft's MenuType, written for this project: a registered kind of menu (Fabric's
// extended menu type says how a client makes its copy).
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;

public class MenuType<T extends AbstractContainerMenu> {
    @Override
    public String toString() {
        return "MenuType[" + BuiltInRegistries.MENU.getKey(this) + "]";
    }
}
