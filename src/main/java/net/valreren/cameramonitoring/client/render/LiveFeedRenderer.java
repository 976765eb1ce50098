/*
 * Renders the level from security cameras' viewpoints into off-screen colour buffers and registers
 * each buffer as a texture so other code can draw it as a live feed. Callers report wanted cameras
 * through request each frame. renderPending then settles which cameras hold a buffer (nearest
 * first, up to the configured limit), draws only the single most overdue feed, and clears the
 * demand, so requests must be renewed every frame. A draw borrows the main render target: it saves
 * the frame's colour into a kept copy, renders from a view entity placed at the lens, copies the
 * result into the feed buffer and copies the saved frame back. Any buffer-creation or rendering
 * failure sets disabled, which nothing in this class resets.
 */
package net.valreren.cameramonitoring.client.render;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.resource.CrossFrameResourcePool;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.textures.AddressMode;
import com.mojang.renderpearl.api.textures.FilterMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.TextureFilteringMethod;
import net.minecraft.client.renderer.GlobalSettingsUniform;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.client.IrisFeedsPack;
import net.valreren.cameramonitoring.config.CMClientConfig;
import net.valreren.cameramonitoring.entity.CameraViewEntity;
import net.valreren.cameramonitoring.registry.CMEntities;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public final class LiveFeedRenderer {

    /**
     * When the pool is full, a waiting camera takes a held buffer only if it is more than this
     * much closer than the farthest held one, so cameras at similar distances don't swap buffers
     * every frame.
     */
    private static final double HANDOVER_MARGIN = 3.0;

    private static final int ASPECT_W = 16;
    private static final int ASPECT_H = 9;
    /**
     * Width over height of the main target when the last feed buffer was created, or 16/9 while
     * that height is zero or negative.
     */
    private static float aspect = 16f / 9f;

    /**
     * Pool handed to the level renderer for feed passes only; drawFeed calls endFrame on it after
     * each pass, including failed ones.
     */
    private static final CrossFrameResourcePool RESOURCE_POOL =
            new CrossFrameResourcePool(3);

    /**
     * FEEDS holds a buffer per camera, DEMAND collects requests made since the last renderPending,
     * and STARVED lists cameras requested but left without a buffer at the last settle.
     */
    private static final Map<BlockPos, Feed> FEEDS = new HashMap<>();
    private static final Map<BlockPos, Demand> DEMAND = new HashMap<>();
    private static final Set<BlockPos> STARVED = new HashSet<>();

    /**
     * True only inside drawFeed; renderPending returns early while it is set, so a level render
     * for a feed cannot start another feed draw.
     */
    private static boolean rendering;

    /**
     * At least 1 while a feed is being drawn, 0 otherwise.
     */
    private static float activeZoom;

    private static boolean disabled;

    /**
     * One view entity shared by all feeds; drawFeed overwrites its position and rotation before
     * each draw.
     */
    @Nullable
    private static CameraViewEntity anchor;

    /**
     * Copy of the main frame's colour, kept at the frame's size and used to restore the frame
     * after a feed draw.
     */
    @Nullable
    private static RenderTarget frameKeep;

    @Nullable
    private static ProjectionMatrixBuffer projectionBuffer;

    @Nullable
    private static FogRenderer fogRenderer;

    @Nullable
    private static GlobalSettingsUniform globalSettings;

    private LiveFeedRenderer() {
    }

    /**
     * lastDrawnMillis starts at 0, so a new feed is due at once, and everDrawn stays false until a
     * draw succeeds, hiding its texture until then.
     */
    private static final class Feed {
        private final BlockPos camera;
        private final RenderTarget target;
        private final Identifier texture;

        private final Camera view = new Camera();

        private long lastDrawnMillis;

        private boolean everDrawn;

        private Feed(BlockPos camera, RenderTarget target, Identifier texture) {
            this.camera = camera;
            this.target = target;
            this.texture = texture;
        }
    }

    /**
     * Within one frame the last request's refreshHz wins, while the distance keeps the smallest
     * value reported.
     */
    private static final class Demand {
        private int refreshHz;
        private double nearestDistanceSq = Double.MAX_VALUE;
    }

    /**
     * The position is stored immutable so later changes to a mutable caller position cannot alter
     * the map key; for example, requests at distanceSq 100 then 25 leave 25.
     */
    public static void request(BlockPos camera, int refreshHz, double distanceSq) {
        if (disabled || !CMClientConfig.CONFIG.liveFeeds.get())
            return;

        Demand demand = DEMAND.computeIfAbsent(camera.immutable(), c -> new Demand());
        demand.refreshHz = refreshHz;
        demand.nearestDistanceSq = Math.min(demand.nearestDistanceSq, distanceSq);
    }

    public enum Signal {
        LIVE,

        CONNECTING,

        BUSY,

        OUT_OF_RANGE
    }

    /**
     * Checks run in order: no camera block entity gives OUT_OF_RANGE, a drawn feed gives LIVE, a
     * camera left out at the last settle gives BUSY, and anything else gives CONNECTING.
     */
    public static Signal signal(BlockPos camera) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || !(mc.level.getBlockEntity(camera) instanceof SecurityCameraBlockEntity))
            return Signal.OUT_OF_RANGE;

        if (texture(camera) != null)
            return Signal.LIVE;

        return STARVED.contains(camera) ? Signal.BUSY : Signal.CONNECTING;
    }

    private static int maxFeeds() {
        // A config value of 0 or below still allows one buffer.
        return Math.max(1, CMClientConfig.CONFIG.maxLiveFeeds.get());
    }

    @Nullable
    public static Identifier texture(BlockPos camera) {
        Feed feed = FEEDS.get(camera);
        return feed != null && feed.everDrawn ? feed.texture : null;
    }

    /**
     * Besides the checks in request, this also reports feeds as unavailable whenever
     * IrisFeedsPack.blocks() is true.
     */
    public static boolean unavailable() {
        return disabled || !CMClientConfig.CONFIG.liveFeeds.get() || IrisFeedsPack.blocks();
    }

    public static boolean drawingFeed() {
        return rendering;
    }

    public static float feedZoom() {
        return activeZoom;
    }

    public static void renderPending(DeltaTracker delta) {
        if (rendering)
            return;

        Minecraft mc = Minecraft.getInstance();
        // If any condition fails, every buffer is freed and pending requests are dropped, so
        // nothing is held while feeds cannot be drawn.
        if (disabled || mc.level == null || mc.player == null
                || !CMClientConfig.CONFIG.liveFeeds.get()
                || mc.options.getEffectiveRenderDistance() <= 0
                || IrisFeedsPack.blocks()) {
            releaseAll();
            DEMAND.clear();
            STARVED.clear();
            return;
        }

        settleBuffers();

        // For example, refreshHz 20 gives a 50 ms interval; a feed waited 120 ms scores 2.4 and
        // beats one at 1.5, while a never-drawn feed scores MAX_VALUE and is always picked first.
        // refreshHz 0 is treated as 1, giving 1000 ms.
        long now = System.currentTimeMillis();
        Feed next = null;
        double mostOverdue = -1.0;
        for (Feed feed : FEEDS.values()) {
            Demand demand = DEMAND.get(feed.camera);
            if (demand == null)
                continue;

            long intervalMs = 1000L / Math.max(1, demand.refreshHz);
            long waited = now - feed.lastDrawnMillis;
            if (waited < intervalMs)
                continue;

            double overdueFactor = feed.everDrawn ? (double) waited / intervalMs : Double.MAX_VALUE;
            if (overdueFactor > mostOverdue) {
                mostOverdue = overdueFactor;
                next = feed;
            }
        }

        if (next != null) {
            draw(next, mc, delta, now);
        }

        // Clearing here means a camera not requested again before the next call loses its buffer
        // in settleBuffers.
        DEMAND.clear();
    }

    public static void clear() {
        releaseAll();
        DEMAND.clear();
        STARVED.clear();
        anchor = null;
    }

    private static void settleBuffers() {
        RenderTarget frame = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        int max = maxFeeds();

        // Nearest first, so both the waiter search and buffer creation favour close cameras.
        List<Map.Entry<BlockPos, Demand>> wanted = new ArrayList<>(DEMAND.entrySet());
        wanted.sort((a, b) -> Double.compare(a.getValue().nearestDistanceSq, b.getValue().nearestDistanceSq));

        Iterator<Map.Entry<BlockPos, Feed>> held = FEEDS.entrySet().iterator();
        while (held.hasNext()) {
            Map.Entry<BlockPos, Feed> feed = held.next();
            // A buffer whose size no longer matches the main frame is released here and recreated
            // at the new size further down.
            boolean resized = feed.getValue().target.width != frame.width
                    || feed.getValue().target.height != frame.height;
            if (DEMAND.containsKey(feed.getKey()) && !resized)
                continue;

            release(feed.getValue());
            held.remove();
        }

        // Above the limit (for example after the config is lowered), the farthest held buffers are
        // released until the count reaches it. At the limit, the farthest is released only for a
        // waiter beating it by the margin: with max 2, held at 10 and 20 and a waiter at 15, 15 +
        // 3 < 20 releases 20, but a waiter at 18 gives 21 >= 20 and nothing changes.
        while (FEEDS.size() >= max) {
            BlockPos waiter = null;
            double waiterDistance = 0.0;

            for (Map.Entry<BlockPos, Demand> entry : wanted) {
                if (!FEEDS.containsKey(entry.getKey())) {
                    waiter = entry.getKey();
                    waiterDistance = Math.sqrt(entry.getValue().nearestDistanceSq);
                    break;
                }
            }
            // Without a waiter, buffers are only released while more are held than the limit.
            if (waiter == null && FEEDS.size() == max)
                break;

            BlockPos worstHeld = null;
            double worstDistance = -1.0;
            for (BlockPos pos : FEEDS.keySet()) {
                // Never null here, because the loop above released every held feed without demand.
                double distance = Math.sqrt(DEMAND.get(pos).nearestDistanceSq);
                if (distance > worstDistance) {
                    worstDistance = distance;
                    worstHeld = pos;
                }
            }
            if (worstHeld == null || FEEDS.size() == max && waiterDistance + HANDOVER_MARGIN >= worstDistance)
                break;

            release(FEEDS.remove(worstHeld));
        }

        // Fills free slots nearest first; if creation fails, disabled is set and FEEDS does not
        // grow.
        for (Map.Entry<BlockPos, Demand> entry : wanted) {
            if (FEEDS.size() >= max)
                break;
            if (!FEEDS.containsKey(entry.getKey()))
                create(entry.getKey());
        }

        // Rebuilt from scratch so a camera that gained a buffer no longer reports BUSY.
        STARVED.clear();
        for (BlockPos pos : DEMAND.keySet()) {
            if (!FEEDS.containsKey(pos))
                STARVED.add(pos);
        }
    }

    private static void create(BlockPos camera) {
        Minecraft mc = Minecraft.getInstance();
        RenderTarget frame = mc.gameRenderer.mainRenderTarget();

        // For example, a 1920x1080 frame gives about 1.778.
        aspect = frame.height <= 0 ? 16f / 9f : (float) frame.width / frame.height;

        // Buffers match the main frame's size so whole-frame copies line up; the max with 1 avoids
        // zero-sized targets.
        int width = Math.max(1, frame.width);
        int height = Math.max(1, frame.height);

        try {
            RenderTarget target = new TextureTarget("cameramonitoring_feed", width, height,
                    GpuFormat.RGBA8_UNORM, null);

            // A camera at (10, 64, -3) gets path "feed/10_64_-3" in the mod's namespace, so each
            // position maps to its own texture.
            Identifier texture = CameraMonitoring.id("feed/" + camera.getX() + "_" + camera.getY() + "_" + camera.getZ());
            mc.getTextureManager().register(texture, new FeedTexture(target));

            FEEDS.put(camera.immutable(), new Feed(camera.immutable(), target, texture));
        } catch (Throwable error) {
            CameraMonitoring.LOGGER.error("Could not create a camera feed buffer", error);
            disabled = true;
        }
    }

    public static float aspect() {
        return aspect;
    }

    private static void releaseAll() {
        for (Feed feed : FEEDS.values()) {
            release(feed);
        }
        FEEDS.clear();

        if (frameKeep != null) {
            frameKeep.destroyBuffers();
            frameKeep = null;
        }
    }

    /**
     * Recreated whenever the frame size changes, so the saved copy always covers the whole frame.
     */
    private static RenderTarget frameKeep(RenderTarget frame) {
        if (frameKeep == null || frameKeep.width != frame.width || frameKeep.height != frame.height) {
            if (frameKeep != null)
                frameKeep.destroyBuffers();
            frameKeep = new TextureTarget("cameramonitoring_frame", Math.max(1, frame.width),
                    Math.max(1, frame.height), GpuFormat.RGBA8_UNORM, null);
        }
        return frameKeep;
    }

    /**
     * FeedTexture.close only drops its references, so the colour buffer's GPU memory is freed here
     * by destroyBuffers.
     */
    private static void release(Feed feed) {
        Minecraft.getInstance().getTextureManager().release(feed.texture);
        feed.target.destroyBuffers();
    }

    private static void drawFeed(Feed feed, Minecraft mc, DeltaTracker delta, long now) {
        // Camera gone: the feed is hidden and counts as tried now, so it waits its interval before
        // the next try instead of winning every pass from the other feeds.
        if (!(mc.level.getBlockEntity(feed.camera) instanceof SecurityCameraBlockEntity blockEntity)) {
            // Setting lastDrawnMillis makes the feed wait its interval before the next try instead
            // of winning every pass from the other feeds.
            feed.everDrawn = false;
            feed.lastDrawnMillis = now;
            return;
        }

        rendering = true;
        CameraType previousType = mc.options.getCameraType();
        RenderTarget frame = mc.gameRenderer.mainRenderTarget();
        RenderTarget keep = null;
        boolean stash = false;
        try {
            // stash turns true only after the save copy succeeds, so the finally block never
            // restores from an unwritten copy.
            keep = frameKeep(frame);
            RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(
                    frame.getColorTexture(), keep.getColorTexture(),
                    0, 0, 0, 0, 0, Math.min(frame.width, keep.width), Math.min(frame.height, keep.height));
            stash = true;

            float tickDelta = delta.getGameTimeDeltaPartialTick(false);
            Vec3 lens = blockEntity.lensPosition();
            float yaw = blockEntity.orientation().renderYaw(tickDelta);
            float pitch = blockEntity.orientation().renderPitch(tickDelta);
            activeZoom = Math.max(1f, blockEntity.orientation().zoom());

            CameraViewEntity eye = anchor(mc);
            // The entity's eye is set to the lens, and previous position and rotation are made
            // equal to the current ones, so interpolating with tickDelta gives exactly the lens
            // pose with no blend from the previous feed.
            double eyeY = lens.y - eye.getEyeHeight();
            eye.setPos(lens.x, eyeY, lens.z);
            eye.xo = lens.x;
            eye.yo = eyeY;
            eye.zo = lens.z;
            eye.setYRot(yaw);
            eye.yRotO = yaw;
            eye.setXRot(pitch);
            eye.xRotO = pitch;

            // First person puts the view at the entity's eye; the previous type is restored in
            // finally.
            if (previousType != CameraType.FIRST_PERSON) {
                mc.options.setCameraType(CameraType.FIRST_PERSON);
            }

            // Each feed has its own Camera, so state kept between updates never carries over from
            // another camera's view.
            Camera view = feed.view;
            view.setLevel(mc.level);
            view.setEntity(eye);
            view.update(delta);
            view.tick();
            view.update(delta);

            var gameState = mc.gameRenderer.gameRenderState();
            var cameraState = gameState.levelRenderState.cameraRenderState;
            // Writes the feed view into the game renderer's own camera render state, which the
            // projection, fog and level render below then read.
            extract(mc, view, cameraState, delta, tickDelta);
            globalSettings(mc, gameState, delta, view.position());

            FogRenderer fogRenderer = fogRenderer();
            RenderSystem.setProjectionMatrix(projectionBuffer().getBuffer(new Matrix4f(cameraState.projectionMatrix)),
                    ProjectionType.PERSPECTIVE);
            fogRenderer.updateBuffer(cameraState.fogData);
            GpuBufferSlice terrainFog = fogRenderer.getBuffer(FogRenderer.FogMode.WORLD);

            boolean darkenWorld = mc.gui.hud.getBossOverlay().shouldCreateWorldFog();
            try {
                // The finally block ends the pool and fog frames even when the level render
                // throws, before the outer handler disables feeds.
                mc.levelRenderer.render(RESOURCE_POOL, false, cameraState,
                        terrainFog, cameraState.fogData.color, !darkenWorld, false);
            } finally {
                RESOURCE_POOL.endFrame();
                fogRenderer.endFrame();
            }

            // The min sizes limit the copy to the region both targets share if their sizes differ.
            RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(
                    frame.getColorTexture(), feed.target.getColorTexture(),
                    0, 0, 0, 0, 0, Math.min(frame.width, feed.target.width), Math.min(frame.height, feed.target.height));

            feed.lastDrawnMillis = now;
            feed.everDrawn = true;
        } catch (Throwable error) {
            CameraMonitoring.LOGGER.error("Live camera feeds have been switched off after a rendering failure", error);
            disabled = true;
        } finally {
            // Restores zoom, camera type, frame colour and the rendering flag whether the draw
            // succeeded or failed.
            activeZoom = 0f;
            mc.options.setCameraType(previousType);
            if (stash && keep != null) {
                RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(
                        keep.getColorTexture(), frame.getColorTexture(),
                        0, 0, 0, 0, 0,
                        Math.min(frame.width, keep.width), Math.min(frame.height, keep.height));
            }
            rendering = false;
        }
    }

    private static void extract(Minecraft mc, Camera view, CameraRenderState cameraState, DeltaTracker delta,
                                float tickDelta) {
        view.extractRenderState(cameraState, delta);
        cameraState.fogType = view.getFluidInCamera();
        cameraState.fogData = fogRenderer().setupFog(view, mc.options.getEffectiveRenderDistance(), delta,
                mc.gameRenderer.bossOverlayWorldDarkening(tickDelta), mc.level);
        // Gizmos collected during extraction are scoped to this try and closed with it.
        try (Gizmos.TemporaryCollection ignored = mc.levelExtractor.collectPerFrameMainThreadGizmos()) {
            // only the level is extracted for the feed view
            mc.levelExtractor.extract(delta, view, tickDelta);
        }
    }

    private static void globalSettings(Minecraft mc, GameRenderState gameState, DeltaTracker delta, Vec3 position) {
        // Uses the feed view's position, with zero game time when there is no level.
        globalSettings().update(gameState.windowRenderState.width, gameState.windowRenderState.height,
                gameState.optionsRenderState.glintStrength,
                mc.level == null ? 0L : mc.level.getGameTime(),
                delta.getGameTimeDeltaPartialTick(false),
                gameState.optionsRenderState.menuBackgroundBlurriness, position,
                gameState.optionsRenderState.textureFiltering == TextureFilteringMethod.RGSS);
    }

    /**
     * These helpers are created on first use and then shared by all feed draws.
     */
    private static ProjectionMatrixBuffer projectionBuffer() {
        if (projectionBuffer == null)
            projectionBuffer = new ProjectionMatrixBuffer("cameramonitoring_feed");
        return projectionBuffer;
    }

    private static FogRenderer fogRenderer() {
        if (fogRenderer == null)
            fogRenderer = new FogRenderer();
        return fogRenderer;
    }

    private static GlobalSettingsUniform globalSettings() {
        if (globalSettings == null)
            globalSettings = new GlobalSettingsUniform();
        return globalSettings;
    }

    private static CameraViewEntity anchor(Minecraft mc) {
        // A new entity is built when the level changes, so the view never belongs to an old level.
        if (anchor == null || anchor.level() != mc.level)
            anchor = new CameraViewEntity(CMEntities.CAMERA_VIEW.get(), mc.level);
        return anchor;
    }

    private static void draw(Feed feed, Minecraft mc, DeltaTracker tracker, long now) {
        // When begin returns false, the feed is skipped without updating lastDrawnMillis, so it
        // stays the most overdue on the next pass.
        if (!IrisFeedsPack.begin())
            return;
        try {
            drawFeed(feed, mc, tracker, now);
        } finally {
            IrisFeedsPack.end();
        }
    }

    /**
     * Exposes a feed target's colour texture with a clamped, linearly filtered sampler; the target
     * keeps ownership of that texture.
     */
    private static final class FeedTexture extends AbstractTexture {

        private FeedTexture(RenderTarget target) {
            this.texture = target.getColorTexture();
            this.textureView = target.getColorTextureView();
            this.sampler = RenderSystem.getSamplerCache()
                    .getSampler(AddressMode.CLAMP_TO_EDGE, AddressMode.CLAMP_TO_EDGE,
                            FilterMode.LINEAR, FilterMode.LINEAR, false);
        }

        @Override
        public void close() {
            this.texture = null;
            this.textureView = null;
        }
    }
}
