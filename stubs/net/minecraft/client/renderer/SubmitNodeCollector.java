// Stand-in for Minecraft's SubmitNodeCollector, written for this project: what a renderer hands on to be drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * Only these submit calls exist; Minecraft's collector also takes models, shadows, name tags and
 * more.
 */
public interface SubmitNodeCollector {
    /** Untinted (white). */
    default void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int lightCoords,
                                 int overlayCoords, @Nullable TextureAtlasSprite sprite) {
        submitModelPart(part, poseStack, renderType, lightCoords, overlayCoords, sprite, 0xFFFFFFFF);
    }

    void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int lightCoords,
                         int overlayCoords, @Nullable TextureAtlasSprite sprite, int tintColor);

    void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer);

    void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                    Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
