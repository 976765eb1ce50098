// Stand-in for Minecraft's SpecialModelRenderers, written for this project: the codecs of special
// renderers by the type id an item model file names.
package net.minecraft.client.renderer.special;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

public final class SpecialModelRenderers {
    public static final IdMapper ID_MAPPER = new IdMapper();

    private SpecialModelRenderers() {
    }

    public static final class IdMapper {
        private final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> byId = new LinkedHashMap<>();

        private IdMapper() {
        }

        public IdMapper put(Identifier id, MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec) {
            if (byId.putIfAbsent(id, codec) != null) {
                throw new IllegalArgumentException("Special model renderer " + id + " is already registered");
            }
            return this;
        }
    }
}
