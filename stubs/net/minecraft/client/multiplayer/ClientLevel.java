// Stand-in for Minecraft's ClientLevel, written for this project: the client's copy of a dimension,
// whose blocks, block entities and entities the host mirrors from the server's.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }
}
