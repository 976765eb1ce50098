package net.valreren.cameramonitoring.client.render;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.Identifier;
import net.valreren.cameramonitoring.CameraMonitoring;

/**
 * The two security camera models, each a root with a "bracket" that holds the camera on its mount and
 * a "head" that turns, carrying an "indicator" light.
 *
 * <p>Units are pixels from the block centre with y up. Both models are built for a camera on a floor
 * (facing UP): the bracket stands on the bottom of the block and the lens looks toward +z, which is
 * yaw 0. The head's pivot is the block centre, where the renderer turns it by yaw and pitch.
 */
public final class CameraModel {

    public static final ModelLayerLocation BULLET_LAYER =
            new ModelLayerLocation(CameraMonitoring.id("security_camera_bullet"), "main");
    public static final ModelLayerLocation DOME_LAYER =
            new ModelLayerLocation(CameraMonitoring.id("security_camera_dome"), "main");

    public static final Identifier BULLET_TEXTURE = CameraMonitoring.id("textures/entity/security_camera/bullet.png");
    public static final Identifier DOME_TEXTURE = CameraMonitoring.id("textures/entity/security_camera/dome.png");

    private CameraModel() {
    }

    /** A box camera on a short arm, with a sun hood over the lens. */
    public static LayerDefinition createBulletLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("bracket", CubeListBuilder.create()
                        // Mounting plate, flat on the block's floor.
                        .texOffs(0, 0).addBox(-3, -8, -3, 6, 1, 6)
                        // The arm reaches half a pixel into the housing, so no gap shows as it turns.
                        .texOffs(0, 7).addBox(-1, -7, -1, 2, 5, 2),
                PartPose.ZERO);
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(0, 14).addBox(-2.5F, -2.5F, -5, 5, 5, 10)
                        .texOffs(30, 14).addBox(-3, 2.5F, -6, 6, 1, 11)
                        .texOffs(24, 0).addBox(-1.5F, -1.5F, 5, 3, 3, 1),
                PartPose.ZERO);
        // Beside the lens on the front face, where the viewer of the camera can see it.
        head.addOrReplaceChild("indicator", CubeListBuilder.create()
                        .texOffs(8, 7).addBox(1.5F, 1, 5, 1, 1, 1),
                PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * A ball camera in a collar. The ball is centred on the head's pivot; the renderer moves domes
     * three pixels toward the mount (CameraType.headOffset), which seats the ball in the collar.
     */
    public static LayerDefinition createDomeLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("bracket", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4, -8, -4, 8, 1, 8)
                        .texOffs(0, 9).addBox(-3.5F, -7, -3.5F, 7, 1, 7),
                PartPose.ZERO);
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(0, 17).addBox(-3, -3, -3, 6, 6, 6)
                        .texOffs(24, 17).addBox(-1.5F, -1.5F, 3, 3, 3, 1),
                PartPose.ZERO);
        // Above the lens, standing half a pixel out of the ball.
        head.addOrReplaceChild("indicator", CubeListBuilder.create()
                        .texOffs(32, 17).addBox(-0.5F, 1.5F, 2.5F, 1, 1, 1),
                PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32);
    }
}
