// Stand-in for Minecraft's ModelPart, written for this project: boxes, named children and a pose.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class ModelPart {
    /** Pivot, in model pixels (16 to a block). */
    public float x;
    public float y;
    public float z;
    /** Rotation about the pivot, in radians. */
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Map.copyOf(children);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
        loadPose(pose);
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    private void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
    }

    /** Moves the pose to this part's pivot and turns it by this part's rotation. */
    private void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.rotate(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    /** Hands every corner of every visible box of this part and its children, in the pose's space, to {@code output}. */
    public void getExtentsForGui(PoseStack poseStack, Consumer<Vector3fc> output) {
        if (!visible) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        Matrix4f pose = poseStack.last().pose();
        for (Cube cube : cubes) {
            for (int corner = 0; corner < 8; corner++) {
                float cx = (corner & 1) == 0 ? cube.minX() : cube.maxX();
                float cy = (corner & 2) == 0 ? cube.minY() : cube.maxY();
                float cz = (corner & 4) == 0 ? cube.minZ() : cube.maxZ();
                output.accept(pose.transformPosition(new Vector3f(cx / 16.0F, cy / 16.0F, cz / 16.0F)));
            }
        }
        for (ModelPart child : children.values()) {
            child.getExtentsForGui(poseStack, output);
        }
        poseStack.popPose();
    }

    /** A box, in model pixels relative to the part's pivot, with its texture offset. */
    public record Cube(int u, int v, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
    }
}
