package net.valreren.cameramonitoring.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.valreren.cameramonitoring.config.CMClientConfig;
import net.valreren.cameramonitoring.entity.CameraDecoyEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the body a viewer leaves behind: a player figure where they stood, turned the way they
 * faced, head tilted as they looked and bent over if they were crouching.
 *
 * <p>The viewer's own body is left out of their picture when {@code showOwnBodyOnFeed} is off, and
 * also when the lens is close enough to it that it would fill the picture.
 */
public class CameraDecoyRenderer extends EntityRenderer<CameraDecoyEntity, CameraDecoyRenderer.DecoyRenderState> {

    private static final Identifier SKIN = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");

    /**
     * In blocks around the body's box (0.6 wide, 1.8 tall). A view from inside this margin would
     * show little but the body itself.
     */
    private static final double TOO_CLOSE = 0.5;

    private final ModelPart model;
    /** Parts posed per decoy; each is reset first, as the baked model is shared by all decoys. */
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public CameraDecoyRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = context.bakeLayer(ModelLayers.PLAYER);
        this.head = model.getChild("head");
        this.body = model.getChild("body");
        this.rightArm = model.getChild("right_arm");
        this.leftArm = model.getChild("left_arm");
        this.rightLeg = model.getChild("right_leg");
        this.leftLeg = model.getChild("left_leg");
    }

    public static class DecoyRenderState extends EntityRenderState {
        @Nullable
        public UUID owner;
        public boolean crouching;
        public float yaw;
        public float headPitch;
        /** The local player's own body. */
        public boolean own;
    }

    @Override
    public DecoyRenderState createRenderState() {
        return new DecoyRenderState();
    }

    @Override
    public void extractRenderState(CameraDecoyEntity decoy, DecoyRenderState state, float partialTick) {
        super.extractRenderState(decoy, state, partialTick);
        state.owner = decoy.owner();
        state.crouching = decoy.isCrouching();
        // A decoy never turns, so the current rotation needs no interpolation.
        state.yaw = decoy.getYRot();
        state.headPitch = decoy.getXRot();
        var player = Minecraft.getInstance().player;
        state.own = state.owner != null && player != null && state.owner.equals(player.getUUID());
    }

    @Override
    public void submit(DecoyRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector,
                       CameraRenderState camera) {
        if (state.isInvisible) {
            return;
        }
        if (state.own && (!CMClientConfig.CONFIG.showOwnBodyOnFeed.get() || fillsPicture(state, camera))) {
            return;
        }

        pose(state);
        poseStack.pushPose();
        // The model faces -z with y pointing down and its feet 24 pixels below its origin: turn it to
        // the decoy's yaw, flip it upright and lift it onto the decoy's feet.
        poseStack.rotate(Axis.YP.rotationDegrees(180.0F - state.yaw));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.5F, 0.0F);
        nodeCollector.submitModelPart(model, poseStack, RenderTypes.entityCutout(SKIN), state.lightCoords,
                OverlayTexture.NO_OVERLAY, null);
        poseStack.popPose();
    }

    /** True when the view point is within TOO_CLOSE of the body's box. */
    private static boolean fillsPicture(DecoyRenderState state, CameraRenderState camera) {
        double dx = Math.abs(camera.pos.x - state.x);
        double dz = Math.abs(camera.pos.z - state.z);
        double dy = camera.pos.y - state.y;
        return dx < 0.3 + TOO_CLOSE && dz < 0.3 + TOO_CLOSE && dy > -TOO_CLOSE && dy < 1.8 + TOO_CLOSE;
    }

    private void pose(DecoyRenderState state) {
        head.resetPose();
        body.resetPose();
        rightArm.resetPose();
        leftArm.resetPose();
        rightLeg.resetPose();
        leftLeg.resetPose();
        head.xRot = (float) Math.toRadians(state.headPitch);
        if (state.crouching) {
            // Bent forward at the hips, head and arms lowered with the shoulders, legs set back.
            body.xRot = 0.5F;
            body.y = 3.2F;
            head.y = 4.2F;
            rightArm.xRot = 0.4F;
            rightArm.y = 5.2F;
            leftArm.xRot = 0.4F;
            leftArm.y = 5.2F;
            rightLeg.z = 4.0F;
            rightLeg.y = 12.2F;
            leftLeg.z = 4.0F;
            leftLeg.y = 12.2F;
        }
    }
}
