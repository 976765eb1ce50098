// Stand-in for Minecraft's SpecialModelRenderer, written for this project: an item drawn by code
// rather than from a baked model.
package net.minecraft.client.renderer.special;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3fc;

public interface SpecialModelRenderer<T> {
    @Nullable
    T extractArgument(ItemStack stack);

    void submit(@Nullable T argument, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                int overlayCoords, boolean glint, int outlineColor);

    /** Hands the corners of what {@link #submit} draws to {@code output}, for the item's GUI bounds. */
    void getExtents(Consumer<Vector3fc> output);

    /** The renderer as an item model file describes it, before models are baked. */
    interface Unbaked<T> {
        MapCodec<? extends Unbaked<T>> type();

        SpecialModelRenderer<T> bake(BakingContext context);
    }

    record BakingContext(EntityModelSet entityModelSet) {
    }
}
