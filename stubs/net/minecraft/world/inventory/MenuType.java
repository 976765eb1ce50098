// Stand-in for Minecraft's MenuType, written for this project: a registered kind of menu and how a
// client makes its copy.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

public class MenuType<T extends AbstractContainerMenu> {
    @Nullable
    private final MenuSupplier<T> constructor;

    /** A type whose client menu is made from the id and inventory alone; null when made otherwise. */
    public MenuType(@Nullable MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory) {
        if (constructor == null) {
            throw new UnsupportedOperationException(this + " needs opening data to make a menu");
        }
        return constructor.create(containerId, inventory);
    }

    @Override
    public String toString() {
        return "MenuType[" + BuiltInRegistries.MENU.getKey(this) + "]";
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
