// Stand-in for Fabric API's KeyMappingHelper, written for this project.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    /** Adds a mod's key mapping to the game's options; a mapping can be registered once. */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        var mappings = Minecraft.getInstance().options.keyMappings;
        if (mappings.contains(mapping)) {
            throw new IllegalArgumentException("Key mapping " + mapping.getName() + " is already registered");
        }
        mappings.add(mapping);
        return mapping;
    }
}
