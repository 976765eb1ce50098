// Stand-in for Minecraft's OwnableEntity, written for this project.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

public interface OwnableEntity {
    @Nullable
    EntityReference<LivingEntity> getOwnerReference();
}
