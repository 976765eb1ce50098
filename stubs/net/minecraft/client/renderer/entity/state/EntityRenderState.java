// Stand-in for Minecraft's EntityRenderState, written for this project.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

public class EntityRenderState {
    @Nullable
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    /** Packed block and sky light. */
    public int lightCoords;
    public boolean isInvisible;
}
