// Stand-in for Fabric API's FabricRegistryBuilder, written for this project.
package net.fabricmc.fabric.api.event.registry;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Builds a new registry for a mod. One process is both client and server, so SYNCED needs no work. */
public final class FabricRegistryBuilder<T> {
    private final ResourceKey<Registry<T>> key;

    private FabricRegistryBuilder(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public static <T> FabricRegistryBuilder<T> create(ResourceKey<Registry<T>> key) {
        return new FabricRegistryBuilder<>(key);
    }

    public FabricRegistryBuilder<T> attribute(RegistryAttribute attribute) {
        return this;
    }

    public MappedRegistry<T> buildAndRegister() {
        return new MappedRegistry<>(key);
    }
}
