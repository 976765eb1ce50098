/*
 * Draws the camera item with a special renderer that places the "bracket" and "head" child parts
 * of a baked entity model under one fixed transform, and reports the same parts' bounds for GUI
 * sizing. The nested Unbaked record is decoded from item model data by its map codec. Its bake
 * method picks the dome or bullet layer and texture and builds the renderer. submit and getExtents
 * repeat the same translate, scale and two rotations, so the reported bounds match what is drawn.
 */
package net.valreren.cameramonitoring.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Consumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3fc;

/**
 * Renders the camera's bracket and head model for the camera item.
 */
public class CameraItemRenderer implements SpecialModelRenderer<Void> {

    /**
     * Baked model layer whose children named "bracket" and "head" are looked up on every draw and
     * extents call, so the layer must contain both.
     */
    private final ModelPart root;
    private final Identifier texture;

    public CameraItemRenderer(ModelPart root, Identifier texture) {
        this.root = root;
        this.texture = texture;
    }

    /**
     * No per-stack data is read, so the argument is always null and every stack of the item
     * renders identically.
     */
    @Override
    public @Nullable Void extractArgument(ItemStack stack) {
        return null;
    }

    @Override
    public void submit(@Nullable Void arg, PoseStack pose, SubmitNodeCollector collector,
                       int lightCoords, int overlayCoords, boolean glint, int outlineColor) {
        // Push and pop keep these transforms local to this draw, leaving the caller's pose
        // unchanged afterwards.
        pose.pushPose();
        // Each step applies in the frame left by the previous one, so reordering the translate,
        // scale and two rotations moves or tilts the model differently.
        pose.translate(0.5F, 0.55F, 0.5F);
        pose.scale(1.25F, 1.25F, 1.25F);
        pose.rotate(Axis.YP.rotationDegrees(150F));
        pose.rotate(Axis.XP.rotationDegrees(-12F));

        collector.submitModelPart(root.getChild("bracket"), pose, RenderTypes.entityCutout(texture),
                lightCoords, overlayCoords, null);
        collector.submitModelPart(root.getChild("head"), pose, RenderTypes.entityCutout(texture),
                lightCoords, overlayCoords, null);
        pose.popPose();
    }

    @Override
    public void getExtents(Consumer<Vector3fc> extentConsumer) {
        // A fresh PoseStack starts from identity, so the bounds come only from the transform
        // repeated below; changing one copy without the other makes GUI bounds stop fitting the
        // drawn model.
        PoseStack pose = new PoseStack();
        pose.translate(0.5F, 0.55F, 0.5F);
        pose.scale(1.25F, 1.25F, 1.25F);
        pose.rotate(Axis.YP.rotationDegrees(150F));
        pose.rotate(Axis.XP.rotationDegrees(-12F));

        root.getChild("bracket").getExtentsForGui(pose, extentConsumer);
        root.getChild("head").getExtentsForGui(pose, extentConsumer);
    }

    /** @param dome whether the dome camera model is used instead of the bullet one */
    public record Unbaked(boolean dome) implements SpecialModelRenderer.Unbaked<Void> {

        /**
         * The "dome" field is optional and defaults to false, so item data without it bakes the
         * bullet model.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
                Codec.BOOL.optionalFieldOf("dome", false).forGetter(Unbaked::dome)
        ).apply(inst, Unbaked::new));

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public SpecialModelRenderer<Void> bake(SpecialModelRenderer.BakingContext context) {
            // For example, dome true bakes DOME_LAYER with DOME_TEXTURE, and false gives
            // BULLET_LAYER with BULLET_TEXTURE.
            var layer = dome ? CameraModel.DOME_LAYER : CameraModel.BULLET_LAYER;
            var texture = dome ? CameraModel.DOME_TEXTURE : CameraModel.BULLET_TEXTURE;
            return new CameraItemRenderer(context.entityModelSet().bakeLayer(layer), texture);
        }
    }
}
