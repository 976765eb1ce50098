// Stand-in for Minecraft's Registry, written for this project: ids mapped to values, both ways.
package net.minecraft.core;

import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    Identifier getKey(T value);

    @Nullable
    T getValue(@Nullable Identifier id);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    <V extends T> V registerValue(Identifier id, V value);

    /** The values in the order they were registered. */
    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.registerValue(key.identifier(), value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return registry.registerValue(id, value);
    }

    static <V, T extends V> T register(Registry<V> registry, String path, T value) {
        return registry.registerValue(Identifier.withDefaultNamespace(path), value);
    }
}
