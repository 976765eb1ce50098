package net.valreren.cameramonitoring.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.blockentity.MonitorScreenBlockEntity;
import net.valreren.cameramonitoring.client.IrisFeedsPack;
import net.valreren.cameramonitoring.config.CMClientConfig;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Draws the monitor's screen face: a bezel across the whole panel, the live
 * camera picture fitted inside it (with an optional camera-name caption),
 * or a status message when there is no picture to show.
 *
 * <p>The frame itself comes from {@link LiveFeedRenderer}.
 */
public class MonitorScreenRenderer implements BlockEntityRenderer<MonitorScreenBlockEntity, MonitorScreenRenderer.PanelRenderState> {

	/** Depth of the panel face in from the block's back edge (two pixels). */
	private static final double PLATE = 0.125;

	/** Offsets of the picture and bezel quads off the panel plane. */
	private static final double PICTURE_LIFT = 0.004;
	/**
	 * Lower than PICTURE_LIFT so the picture covers the bezel where they overlap.
	 */
	private static final double BEZEL_LIFT = 0.002;

	/** The picture stays at least this far in from each edge of the panel. */
	private static final double BEZEL = 0.06;

	private static final Identifier BEZEL_TEXTURE = CameraMonitoring.id("textures/block/monitor_screen_bezel.png");

	private static final int CAPTION_COLOUR = 0xFFFA78BE;
	private static final int CAPTION_BACKGROUND = 0xA0000000;

	/** Picture aspect used while live feeds are unavailable. */
	private static final float DEFAULT_ASPECT = 16f / 9f;

	private final Font font;

	public MonitorScreenRenderer(BlockEntityRendererProvider.Context context) {
		this.font = context.font();
	}

	/** Snapshot of the screen taken during extraction and used by {@link #submit}. */
	public static class PanelRenderState extends BlockEntityRenderState {
		public Direction facing = Direction.NORTH;
		public int wide = 1;
		public int tall = 1;
		/** Null when no live frame is available for this screen. */
		@Nullable
		public Identifier feed;
		/** The status line shown instead of the picture when {@link #feed} is null. */
		public Component headline = Component.empty();
		public int headlineColour = 0xFF5C6672;
		public String cameraName = "";
		public boolean autoSwitch;
	}

	@Override
	public PanelRenderState createRenderState() {
		return new PanelRenderState();
	}

	@Override
	public void extractRenderState(MonitorScreenBlockEntity blockEntity, PanelRenderState state,
			float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
		BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPosition, crumblingOverlay);
		state.facing = blockEntity.facing();
		state.wide = blockEntity.displayWidth();
		state.tall = blockEntity.displayHeight();
		// Computed independently of the headline. submit ignores the headline whenever a feed is
		// present.
		state.feed = liveTexture(blockEntity);
		state.cameraName = blockEntity.cameraName();
		state.autoSwitch = blockEntity.autoSwitch();
		// The checks run in priority order and only the first matching status is shown.
		if (blockEntity.camera() == null) {
			state.headline = Component.translatable("cameramonitoring.screen.panel_unlinked");
			state.headlineColour = 0xFF5C6672;
		} else if (!blockEntity.cameraOnline()) {
			state.headline = Component.translatable("cameramonitoring.screen.panel_offline");
			state.headlineColour = 0xFFE0523F;
		} else if (IrisFeedsPack.blocks()) {
			// The active shader pack prevents live feeds.
			state.headline = Component.translatable("cameramonitoring.screen.panel_shader_pack");
			state.headlineColour = 0xFFE0C23F;
		} else if (LiveFeedRenderer.unavailable()) {
			state.headline = Component.translatable("cameramonitoring.screen.panel_feeds_off");
			state.headlineColour = 0xFFE0C23F;
		} else {
			// No frame yet: report the feed's signal state instead.
			LiveFeedRenderer.Signal signal = blockEntity.camera() == null
					? LiveFeedRenderer.Signal.CONNECTING
					: LiveFeedRenderer.signal(blockEntity.camera().pos());
			state.headline = switch (signal) {
				case OUT_OF_RANGE -> Component.translatable("cameramonitoring.screen.panel_out_of_range");
				case BUSY -> Component.translatable("cameramonitoring.screen.panel_busy");
				case CONNECTING -> Component.translatable("cameramonitoring.screen.panel_connecting");
				// Any other signal state reads as no signal.
				default -> Component.translatable("cameramonitoring.screen.panel_no_signal");
			};
			state.headlineColour = 0xFFE0C23F;
		}
	}

	@Override
	public void submit(PanelRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector,
			CameraRenderState camera) {
		Direction facing = state.facing;
		// The panel grows widthwise along this direction, so the origin picks the block edge it
		// extends away from.
		Direction right = facing.getCounterClockWise();
		int wide = state.wide;
		int tall = state.tall;
		poseStack.pushPose();
		// Translate before rotating, so the rotation is applied about the panel's origin corner.
		poseStack.translate(originX(facing, right), 0, originZ(facing, right));
		poseStack.rotate(Axis.YP.rotationDegrees(-facing.toYRot()));
		// Copied so the quads keep this transform even if the geometry callbacks run after later
		// pushes and pops of the stack.
		Matrix4f pose = new Matrix4f(poseStack.last().pose());
		// The bezel, stretched across the whole panel.
		nodeCollector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(BEZEL_TEXTURE),
				(unused, consumer) -> drawQuad(consumer, pose, (float) BEZEL_LIFT, 0, 0, wide, tall,
						0, 0, wide, tall, 15728880, 0xFFFFFFFF));
		if (state.feed != null) {
			drawPicture(nodeCollector, poseStack, pose, state.feed, wide, tall);
			// The caption only appears in auto-switch mode and only for a named camera.
			if (state.autoSwitch && !state.cameraName.isEmpty()) {
				drawCaption(state, poseStack, nodeCollector, wide, tall);
			}
		} else {
			drawStatus(state, poseStack, nodeCollector, wide, tall);
		}
		poseStack.popPose();
	}

	/**
	 * The texture to show, or null when the camera is unlinked, in another
	 * dimension, or the screen is beyond the configured live-feed distance.
	 */
	@Nullable
	private Identifier liveTexture(MonitorScreenBlockEntity screen) {
		GlobalPos linked = screen.camera();
		Minecraft minecraft = Minecraft.getInstance();
		if (linked == null || minecraft.level == null || minecraft.player == null) return null;
		if (!linked.dimension().equals(minecraft.level.dimension())) return null;
		double distanceSq = minecraft.player.distanceToSqr(
				screen.getBlockPos().getX() + 0.5,
				screen.getBlockPos().getY() + 0.5,
				screen.getBlockPos().getZ() + 0.5);
		int range = CMClientConfig.CONFIG.liveFeedDistance.get();
		// Both sides are squared, so a range of 64 compares against 4096 and no square root is
		// taken.
		if (distanceSq > (double) range * range) return null;
		BlockPos pos = linked.pos();
		// Ask for frames from this camera at this screen's refresh rate.
		LiveFeedRenderer.request(pos, screen.refreshHz(), distanceSq);
		return LiveFeedRenderer.texture(pos);
	}

	/**
	 * The in-world picture's height: the largest area of the picture's aspect
	 * that fits inside the bezel, so the feed is never stretched. Both the
	 * picture and its caption are laid out from this one number.
	 */
	private static double pictureHeight(int wide, int tall) {
		double innerWide = wide - 2 * BEZEL;
		double innerTall = tall - 2 * BEZEL;
		double aspect = LiveFeedRenderer.unavailable() ? DEFAULT_ASPECT : LiveFeedRenderer.aspect();
		// Example: a 3×2 panel has a 2.88×1.88 inner area, and 2.88 / (16/9) ≈ 1.62 ≤ 1.88, so the
		// picture is width-limited at 2.88×1.62.
		return Math.min(innerWide / aspect, innerTall);
	}

	/** The aspect the picture is laid out at; the default while feeds are unavailable. */
	private static double pictureAspect() {
		// Must agree with the aspect pictureHeight used, or the picture would overrun the bezel
		// sideways.
		return LiveFeedRenderer.unavailable() ? (double) DEFAULT_ASPECT : LiveFeedRenderer.aspect();
	}

	/** The live frame, fitted inside the bezel and centred. */
	private void drawPicture(SubmitNodeCollector nodeCollector, PoseStack poseStack, Matrix4f pose, Identifier feed, int wide, int tall) {
		double quadTall = pictureHeight(wide, tall);
		double quadWide = pictureAspect() * quadTall;
		double left = (wide - quadWide) / 2D;
		double top = (tall - quadTall) / 2D;
		nodeCollector.submitCustomGeometry(poseStack, RenderTypes.entitySolid(feed),
				(unused, consumer) -> drawQuad(consumer, pose, (float) PICTURE_LIFT,
						(float) left, (float) top, (float) (left + quadWide), (float) (top + quadTall),
						0, 0, 1, 1, 15728880, 0xFFFFFFFF));
	}

	/**
	 * The camera name, pinned near a corner of the picture and scaled with
	 * it, slightly in front of the picture quad.
	 */
	private void drawCaption(PanelRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector, int wide, int tall) {
		double quadTall = pictureHeight(wide, tall);
		double quadWide = pictureAspect() * quadTall;
		double left = (wide - quadWide) / 2D;
		double top = (tall - quadTall) / 2D;
		// One text line is 1/14 of the picture height, so the caption keeps its size relative to
		// the picture on any panel.
		float scale = (float) (quadTall / 14D / font.lineHeight);
		Component caption = Component.literal("● " + state.cameraName);
		poseStack.pushPose();
		// Inset by 3% of the picture height. The extra 0.001 puts the caption just in front of the
		// picture quad.
		poseStack.translate(left + quadTall * 0.03, top + quadTall * 0.03, PICTURE_LIFT + 0.001);
		poseStack.scale(scale, scale, scale);
		poseStack.scale(1, -1, 1);
		// Drawn at y = -lineHeight so that, after the flip, the whole line sits on the inner side
		// of the inset point.
		nodeCollector.submitText(poseStack, 0, -font.lineHeight, caption.getVisualOrderText(),
				false, Font.DisplayMode.NORMAL, 15728880, CAPTION_COLOUR, CAPTION_BACKGROUND, 0);
		poseStack.popPose();
	}

	/**
	 * The fallback face: the status headline, and the camera name below it
	 * when there is one, centred on the panel.
	 */
	private void drawStatus(PanelRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector, int wide, int tall) {
		Component headline = state.headline;
		String cameraName = state.cameraName;
		poseStack.pushPose();
		// Fit the headline to 62% of the panel width, capped at 0.03 per text pixel.
		int fit = Math.max(1, font.width(headline));
		// Example: a 2-wide panel with a 100-pixel headline gives 2 × 0.62 / 100 = 0.0124. A
		// 1-wide panel with a 20-pixel headline gives 0.031, which is capped to 0.03.
		float scale = (float) Math.min(0.03, wide * 0.62 / fit);
		double centreY = tall / 2D;
		// Same lift as the picture, in front of the bezel.
		poseStack.translate(wide / 2D, centreY, PICTURE_LIFT);
		poseStack.scale(scale, scale, scale);
		// Font y grows downward while panel y grows upward, so y is flipped before drawing text.
		poseStack.scale(1, -1, 1);
		int headlineWidth = font.width(headline);
		nodeCollector.submitText(poseStack, -headlineWidth / 2F,
				cameraName.isEmpty() ? -4F : -12F,
				headline.getVisualOrderText(), false, Font.DisplayMode.NORMAL,
				15728880, state.headlineColour, 0, 0);
		if (!cameraName.isEmpty()) {
			int nameWidth = font.width(cameraName);
			nodeCollector.submitText(poseStack, -nameWidth / 2F, 2F,
					Component.literal(cameraName).getVisualOrderText(), false, Font.DisplayMode.NORMAL,
					15728880, 0xFF98A2AE, 0, 0);
		}
		poseStack.popPose();
	}

	private static void drawQuad(VertexConsumer consumer, Matrix4f pose, float lift,
			float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1,
			int light, int colour) {
		vertex(consumer, pose, x0, y0, lift, u0, v0, light, colour);
		vertex(consumer, pose, x1, y0, lift, u1, v0, light, colour);
		vertex(consumer, pose, x1, y1, lift, u1, v1, light, colour);
		vertex(consumer, pose, x0, y1, lift, u0, v1, light, colour);
	}

	private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z,
			float u, float v, int light, int colour) {
		consumer.addVertex(pose, x, y, z).setColor(colour).setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 0, 1);
	}

	/**
	 * X of the panel's origin within the block: the plate depth in from the
	 * back along the facing axis, otherwise the edge the panel extends away from.
	 */
	private static double originX(Direction facing, Direction right) {
		if (facing.getAxis() == Direction.Axis.X) return facing == Direction.WEST ? 1 - PLATE : PLATE;
		// When the width runs toward negative x, the panel starts at x = 1.
		return right.getStepX() < 0 ? 1 : 0;
	}

	/** As {@link #originX}, on the other horizontal axis. */
	private static double originZ(Direction facing, Direction right) {
		if (facing.getAxis() == Direction.Axis.Z) return facing == Direction.NORTH ? 1 - PLATE : PLATE;
		return right.getStepZ() < 0 ? 1 : 0;
	}

	public int getViewDistance() {
		// The screen stays drawn out to 128 blocks.
		return 128;
	}

	public boolean shouldRenderOffScreen() {
		// The panel can extend well beyond the anchor block's bounds.
		return true;
	}
}
