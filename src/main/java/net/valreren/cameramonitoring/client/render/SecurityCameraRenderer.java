/*
 * Draws each security camera block entity in two steps: extractRenderState copies the camera's
 * type, mounting face, interpolated yaw and pitch, indicator colour and whether this client is
 * viewing through it into a SecurityCameraRenderState, and submit then draws from that snapshot
 * with the baked model parts. The type picks either the dome or the bullet model pair. The bracket
 * is turned onto the mounting face about the block centre. The head is shifted toward the mount,
 * then turned by yaw and pitch.
 */
package net.valreren.cameramonitoring.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.valreren.cameramonitoring.block.SecurityCameraBlock;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Draws a security camera: the bracket, rotated onto its mounting face, and
 * the head, turned to the camera's yaw and pitch, with an emissive indicator
 * light tinted by the camera's state.
 */
public class SecurityCameraRenderer implements BlockEntityRenderer<SecurityCameraBlockEntity, SecurityCameraRenderer.SecurityCameraRenderState> {

	/**
	 * Baked once in the constructor and shared by every camera this renderer draws, so per-camera
	 * changes such as the indicator's visibility must be undone before the next camera is drawn.
	 */
	private final ModelPart bulletBracket;
	private final ModelPart bulletHead;
	private final ModelPart domeBracket;
	private final ModelPart domeHead;

	/**
	 * Render distance, in blocks, for cameras drawn by this renderer.
	 */
	public int getViewDistance() {
		return 48;
	}

	/**
	 * Each baked layer must have "bracket" and "head" children, and submit also looks up an
	 * "indicator" child under the head.
	 */
	public SecurityCameraRenderer(BlockEntityRendererProvider.Context context) {
		ModelPart bullet = context.bakeLayer(CameraModel.BULLET_LAYER);
		bulletBracket = bullet.getChild("bracket");
		bulletHead = bullet.getChild("head");
		ModelPart dome = context.bakeLayer(CameraModel.DOME_LAYER);
		domeBracket = dome.getChild("bracket");
		domeHead = dome.getChild("head");
	}

	public static class SecurityCameraRenderState extends BlockEntityRenderState {
		public net.valreren.cameramonitoring.camera.CameraType type =
				net.valreren.cameramonitoring.camera.CameraType.STANDARD;
		/** The mounting face. */
		public Direction facing = Direction.UP;
		/**
		 * Already interpolated with partialTicks, so submit needs no tick information.
		 */
		public float yaw;
		public float pitch;
		/** Colour of the indicator light. */
		public int indicatorColour = 0xFF3A3F45;
		/** True while this client is viewing through the camera. */
		public boolean hidden;
	}

	@Override
	public SecurityCameraRenderState createRenderState() {
		return new SecurityCameraRenderState();
	}

	@Override
	public void extractRenderState(SecurityCameraBlockEntity camera, SecurityCameraRenderState state,
			float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
		BlockEntityRenderer.super.extractRenderState(camera, state, partialTicks, cameraPosition, crumblingOverlay);
		var session = net.valreren.cameramonitoring.client.ClientState.session();
		state.hidden = session != null && session.snapshot().pos().pos().equals(camera.getBlockPos());
		state.type = camera.cameraType();
		state.facing = camera.getBlockState().hasProperty(SecurityCameraBlock.FACING)
				? camera.getBlockState().getValue(SecurityCameraBlock.FACING) : Direction.UP;
		state.yaw = camera.orientation().renderYaw(partialTicks);
		state.pitch = camera.orientation().renderPitch(partialTicks);
		state.indicatorColour = indicatorColour(camera);
	}

	@Override
	public void submit(SecurityCameraRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector,
			CameraRenderState camera) {
		// The camera the player is currently viewing through is not drawn.
		if (state.hidden) return;
		// Any type other than DOME, including the default STANDARD, uses the bullet model.
		boolean dome = state.type == net.valreren.cameramonitoring.camera.CameraType.DOME;
		ModelPart bracket = dome ? domeBracket : bulletBracket;
		ModelPart head = dome ? domeHead : bulletHead;
		Identifier texture = dome ? CameraModel.DOME_TEXTURE : CameraModel.BULLET_TEXTURE;
		poseStack.pushPose();
		// Moving the origin to the block centre makes every later rotation turn the parts about
		// the centre.
		poseStack.translate(0.5F, 0.5F, 0.5F);
		poseStack.pushPose();
		// Inside its own push and pop, so the mount rotation never reaches the head.
		applyMountRotation(poseStack, state.facing);
		nodeCollector.submitModelPart(bracket, poseStack, RenderTypes.entityCutout(texture), state.lightCoords,
				OverlayTexture.NO_OVERLAY, null);
		poseStack.popPose();
		poseStack.pushPose();
		// Shift the head's pivot back toward the mount by the type's offset.
		float shift = state.type.headOffset();
		if (shift != 0.0f) {
			// Moves against the facing direction; for example, facing UP with a shift of 0.1
			// translates by (0, -0.1, 0).
			poseStack.translate(-state.facing.getStepX() * shift, -state.facing.getStepY() * shift,
					-state.facing.getStepZ() * shift);
		}
		// Yaw is added before pitch, so the pitch tilts the head within its already yawed frame.
		poseStack.rotate(Axis.YP.rotationDegrees(-state.yaw));
		poseStack.rotate(Axis.XP.rotationDegrees(state.pitch));
		// The head is drawn without its indicator, then the indicator alone, tinted and full-bright.
		ModelPart indicator = head.getChild("indicator");
		// Hidden so the head pass leaves out the indicator, which is drawn by itself next.
		indicator.visible = false;
		nodeCollector.submitModelPart(head, poseStack, RenderTypes.entityCutout(texture), state.lightCoords,
				OverlayTexture.NO_OVERLAY, null);
		// Restored straight away because the part is shared, and the indicator pass below needs it
		// visible.
		indicator.visible = true;
		nodeCollector.submitModelPart(indicator, poseStack, RenderTypes.entityTranslucentEmissive(texture), 15728880,
				OverlayTexture.NO_OVERLAY, null, state.indicatorColour);
		poseStack.popPose();
		poseStack.popPose();
	}

	/**
	 * Flashes while the camera detects something; otherwise the status
	 * colour, or dark when unlinked or offline.
	 */
	private static int indicatorColour(SecurityCameraBlockEntity camera) {
		var status = camera.status();
		// Flashes with a ten-tick period: game time 23 gives 3, which is below 5, so bright red,
		// and 27 gives dark red; with no level, t stays 0 and the light stays bright.
		if (camera.clientDetectionCount() > 0) {
			long t = Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime();
			return t % 10 < 5 ? 0xFFE0523F : 0xFF401510;
		}
		// These two states show the dark colour in place of the status's own colour.
		if (status == net.valreren.cameramonitoring.camera.CameraStatus.UNLINKED
				|| status == net.valreren.cameramonitoring.camera.CameraStatus.OFFLINE) {
			return 0xFF3A3F45;
		}
		return status.color();
	}

	/** Rotate the up-facing bracket model onto the mounting face. */
	private static void applyMountRotation(PoseStack poseStack, Direction facing) {
		// The bracket model faces up, so UP needs no rotation and the other five faces each get a
		// single quarter or half turn.
		switch (facing) {
			case UP -> { }
			case DOWN -> poseStack.rotate(Axis.XP.rotationDegrees(180.0F));
			case SOUTH -> poseStack.rotate(Axis.XP.rotationDegrees(90.0F));
			case NORTH -> poseStack.rotate(Axis.XP.rotationDegrees(-90.0F));
			case EAST -> poseStack.rotate(Axis.ZP.rotationDegrees(-90.0F));
			case WEST -> poseStack.rotate(Axis.ZP.rotationDegrees(90.0F));
		}
	}
}
