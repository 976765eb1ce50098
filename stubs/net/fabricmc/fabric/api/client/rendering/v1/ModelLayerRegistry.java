// Stand-in for Fabric API's ModelLayerRegistry, written for this project.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class ModelLayerRegistry {
    private static final Map<ModelLayerLocation, TexturedLayerDefinitionProvider> PROVIDERS = new LinkedHashMap<>();

    private ModelLayerRegistry() {
    }

    public static void registerModelLayer(ModelLayerLocation location, TexturedLayerDefinitionProvider provider) {
        if (PROVIDERS.putIfAbsent(location, provider) != null) {
            throw new IllegalArgumentException("Model layer " + location + " is already registered");
        }
    }

    /** The definitions of every registered layer, freshly created (the game does this when it loads models). */
    public static Map<ModelLayerLocation, LayerDefinition> createLayers() {
        Map<ModelLayerLocation, LayerDefinition> layers = new LinkedHashMap<>();
        PROVIDERS.forEach((location, provider) -> layers.put(location, provider.createModelData()));
        return layers;
    }

    @FunctionalInterface
    public interface TexturedLayerDefinitionProvider {
        LayerDefinition createModelData();
    }
}
