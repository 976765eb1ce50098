// Stand-in for Minecraft's EntityReference, written for this project: an entity known by its UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public record EntityReference<T extends Entity>(UUID getUUID) {
}
