/*
 * Wraps a registered object together with its identifier. Registration happens eagerly when the
 * entry is created, and `get` then returns that same stored instance. Both factory methods go
 * through `registerWithKey`, which builds the resource key from the registry and the
 * mod-namespaced identifier, lets the factory create the value with that key, registers it, and
 * only then returns the entry.
 */
package net.valreren.cameramonitoring.registry;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.valreren.cameramonitoring.CameraMonitoring;

public final class RegistryEntry<T> implements Supplier<T> {
    private final Identifier id;
    private final T value;

    private RegistryEntry(final Identifier id, final T value) {
        this.id = id;
        this.value = value;
    }

    /**
     * The value is already built, so the key is ignored; this suits objects that do not need their
     * own id at construction.
     */
    public static <R, T extends R> RegistryEntry<T> register(final Registry<R> registry, final String name, final T value) {
        return registerWithKey(registry, name, key -> value);
    }

    public static <R, T extends R> RegistryEntry<T> registerWithKey(
        final Registry<R> registry,
        final String name,
        final Function<ResourceKey<R>, T> factory
    ) {
        // The key is created before the factory runs so that factories can call `setId(key)`.
        // Registration follows, so the object is complete before it enters the registry.
        Identifier id = CameraMonitoring.id(name);
        ResourceKey<R> key = ResourceKey.create(registry.key(), id);
        T value = factory.apply(key);
        Registry.register(registry, key, value);
        return new RegistryEntry<>(id, value);
    }

    @Override
    public T get() {
        // Returns the instance captured at registration without any registry lookup.
        return this.value;
    }

    public Identifier getId() {
        return this.id;
    }
}
