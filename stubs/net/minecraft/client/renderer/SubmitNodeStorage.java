// Stand-in for Minecraft's SubmitNodeStorage, written for this project: keeps, in order, what renderers
// submitted (kind, render type and texture, pose, and the text or vertex count), so the host can show it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int lightCoords,
                                int overlayCoords, @Nullable TextureAtlasSprite sprite, int tintColor) {
        // The part, light, overlay and sprite are dropped and only the tint is kept, whereas
        // Minecraft stores them to draw later.
        submissions.add(new Submission("model_part", renderType, new Matrix4f(poseStack.last().pose()),
                String.format("tint #%08X", tintColor)));
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // The renderer runs at once into a counter that only counts vertices, whereas Minecraft
        // calls it later with a real buffer.
        VertexCounter counter = new VertexCounter();
        renderer.render(poseStack.last(), counter);
        submissions.add(new Submission("custom_geometry", renderType, new Matrix4f(poseStack.last().pose()),
                counter.vertices + " vertices"));
    }

    @Override
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                           Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
        // Only the text and pose are kept; the offsets, colours and light are ignored.
        submissions.add(new Submission("text", null, new Matrix4f(poseStack.last().pose()), text.text()));
    }

    public List<Submission> submissions() {
        return List.copyOf(submissions);
    }

    public void clear() {
        submissions.clear();
    }

    /** One submitted draw: {@code kind} is model_part, custom_geometry or text. */
    public record Submission(String kind, @Nullable RenderType renderType, Matrix4f pose, String detail) {
    }

    private static final class VertexCounter implements VertexConsumer {
        private int vertices;

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            vertices++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }
}
