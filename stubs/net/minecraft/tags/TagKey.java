// Stand-in for Minecraft's TagKey, written for this project: a named set of registry entries. Its
// members are read once from every data/<namespace>/tags/<registry>/<path>.json on the class path; the
// files add up, as the game's data packs do.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final Identifier location;
    @Nullable
    private Set<Identifier> members;

    private TagKey(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the tag lists the entry with this id. */
    public synchronized boolean contains(@Nullable Identifier id) {
        if (members == null) {
            members = new HashSet<>();
            String file = "data/" + location.getNamespace() + "/tags/" + registry.identifier().getPath() + "/"
                    + location.getPath() + ".json";
            try {
                for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(file))) {
                    try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (JsonElement value : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) {
                            members.add(Identifier.parse(value.getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read tag " + location, e);
            }
        }
        return members.contains(id);
    }
}
