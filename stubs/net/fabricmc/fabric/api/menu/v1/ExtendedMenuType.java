// Stand-in for Fabric API's ExtendedMenuType, written for this project.
package net.fabricmc.fabric.api.menu.v1;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * A menu type whose client menu is made from opening data the server sends (see
 * {@link ExtendedMenuProvider}), written and read with the given codec.
 */
public class ExtendedMenuType<T extends AbstractContainerMenu, D> extends MenuType<T> {
    private final ExtendedFactory<T, D> factory;
    private final StreamCodec<? super RegistryFriendlyByteBuf, D> codec;

    public ExtendedMenuType(ExtendedFactory<T, D> factory, StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
        this.factory = factory;
        this.codec = codec;
    }

    /**
     * The client's copy of a menu the server opened: the opening data (what the provider's
     * getScreenOpeningData gave) is encoded, decoded and handed to the factory.
     */
    @SuppressWarnings("unchecked")
    public T createClientMenu(int containerId, Inventory inventory, Object openingData) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        try {
            codec.encode(buf, (D) openingData);
            return factory.create(containerId, inventory, codec.decode(buf));
        } finally {
            buf.release();
        }
    }

    @FunctionalInterface
    public interface ExtendedFactory<T extends AbstractContainerMenu, D> {
        T create(int containerId, Inventory inventory, D data);
    }
}
