// Stand-in for Minecraft's TextureManager, written for this project: textures registered by id.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byId = new LinkedHashMap<>();

    /** Registers {@code texture} under {@code id}, closing any texture it replaces. */
    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture previous = byId.put(id, texture);
        if (previous != null && previous != texture) {
            previous.close();
        }
    }

    /** Closes and forgets the texture under {@code id}, if any. */
    public void release(Identifier id) {
        AbstractTexture texture = byId.remove(id);
        if (texture != null) {
            texture.close();
        }
    }
}
