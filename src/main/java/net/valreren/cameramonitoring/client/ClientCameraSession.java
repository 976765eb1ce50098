package net.valreren.cameramonitoring.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.config.CMClientConfig;
import net.valreren.cameramonitoring.entity.CameraViewEntity;
import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.network.s2c.ViewStartS2C;
import net.valreren.cameramonitoring.security.AccessLevel;

import org.jetbrains.annotations.Nullable;

/**
 * The camera currently being viewed: its settings (from {@link ViewStartS2C}) and the locally
 * predicted look state that is interpolated and sent.
 *
 * <p>Look input is scaled down by the zoom level, so the lens turns less when zoomed in.
 */
public final class ClientCameraSession {
    private final CameraSnapshot snapshot;
    private final AccessLevel access;
    private final boolean allowConfiguration;
    /**
     * Keyed by module id; ids with no registered type are dropped in resolvedViewModules().
     */
    private final Map<Identifier, CompoundTag> viewModules = new HashMap<>();
    /** The facing the pan limit is measured from. */
    private final float baseYaw;
    /** Maximum horizontal swing left or right of base; {@code >= 180} means unlimited. */
    private final float panRange;
    private final float minPitch;
    private final float maxPitch;

    private float targetYaw;
    private float targetPitch;
    private float currentYaw;
    private float currentPitch;
    private float previousYaw;
    private float previousPitch;
    private float targetZoom = 1.0F;
    private float currentZoom = 1.0F;

    private boolean dirty;
    private int ticksSinceSend;

    private boolean overlayHidden;
    private int liveDetections;

    public ClientCameraSession(ViewStartS2C payload) {
        this.snapshot = payload.camera();
        this.access = payload.access();
        this.allowConfiguration = payload.allowConfiguration();
        this.baseYaw = payload.baseYaw();
        this.panRange = payload.panRange();
        this.minPitch = payload.minPitch();
        this.maxPitch = payload.maxPitch();
        this.liveDetections = payload.camera().detections();

        // Treats the id and settings lists as parallel by index. A duplicate id keeps its last
        // settings, and a settings list shorter than the id list throws.
        for (int i = 0; i < payload.viewModules().size(); i++) {
            viewModules.put(payload.viewModules().get(i), payload.moduleSettings().get(i));
        }

        // Current, previous and target all start at the snapshot, so the first tick neither
        // interpolates nor eases.
        currentYaw = snapshot.yaw();
        currentPitch = snapshot.pitch();
        previousYaw = currentYaw;
        previousPitch = currentPitch;
        targetYaw = currentYaw;
        targetPitch = currentPitch;
        // Zoom below 1 is raised to 1, the same floor every other zoom setter uses.
        currentZoom = Math.max(1.0F, snapshot.zoom());
        targetZoom = currentZoom;
    }

    public CameraSnapshot snapshot() {
        return snapshot;
    }

    public AccessLevel access() {
        return access;
    }

    public boolean allowConfiguration() {
        return allowConfiguration;
    }

    public boolean canControl() {
        return access.canControl();
    }

    public float currentZoom() {
        return currentZoom;
    }

    public float targetZoom() {
        return targetZoom;
    }

    public float maxZoom() {
        return Math.max(1.0F, snapshot.maxZoom());
    }

    public boolean overlayHidden() {
        return overlayHidden;
    }

    public int liveDetections() {
        return liveDetections;
    }

    public void setLiveDetections(int count) {
        this.liveDetections = count;
    }

    public void toggleOverlay() {
        overlayHidden = !overlayHidden;
    }

    // --- view modules -------------------------------------------------------

    public boolean hasViewModule(CameraModuleType type) {
        return viewModules.containsKey(type.id());
    }

    @Nullable
    public ModuleInstance viewModule(CameraModuleType type) {
        CompoundTag data = viewModules.get(type.id());
        return data == null ? null : new ModuleInstance(type, data);
    }

    public java.util.Map<CameraModuleType, CompoundTag> resolvedViewModules() {
        java.util.Map<CameraModuleType, CompoundTag> resolved = new java.util.HashMap<>();
        viewModules.forEach((id, data) -> {
            CameraModuleType type = CameraModuleTypes.get(id);
            if (type != null) {
                resolved.put(type, data);
            }
        });
        return resolved;
    }

    // --- look ---------------------------------------------------------------

    /** Adds a pan/tilt, scaled down by zoom, and marks the look dirty. */
    public void applyLook(float deltaYaw, float deltaPitch) {
        if (!canControl()) {
            return;
        }
        // Example: zoom 1 or 1.5 gives scale 1, because 0.6 times zoom stays at or below 1. Zoom 5
        // gives 1/3. Scaling only starts above about 1.67.
        float zoomScale = 1.0F / Math.max(1.0F, currentZoom * 0.6F);
        targetYaw = clampYaw(targetYaw + deltaYaw * zoomScale);
        targetPitch = Mth.clamp(targetPitch + deltaPitch * zoomScale, minPitch, maxPitch);
        dirty = true;
    }

    public void applyZoom(float delta) {
        if (!canControl()) {
            return;
        }
        targetZoom = Mth.clamp(targetZoom + delta, 1.0F, maxZoom());
        dirty = true;
    }

    /**
     * Unlike applyZoom(), this sets the target whatever the access level.
     */
    public void setZoom(float zoom) {
        this.targetZoom = Mth.clamp(zoom, 1.0F, maxZoom());
        dirty = true;
    }

    /** Returns the lens to straight-ahead and level. */
    public void recentre() {
        if (!canControl()) {
            return;
        }
        targetYaw = clampYaw(baseYaw);
        targetPitch = Mth.clamp(0.0F, minPitch, maxPitch);
        dirty = true;
    }

    public void resetZoom() {
        if (!canControl()) {
            return;
        }
        targetZoom = 1.0F;
        dirty = true;
    }

    /** Clamps pan to the allowed swing around the base facing; unlimited ranges wrap freely. */
    private float clampYaw(float yaw) {
        // A range of 180 or more covers the whole circle, so only wrapping is needed.
        if (panRange >= 180.0F) {
            return Mth.wrapDegrees(yaw);
        }
        // Example: base 170, yaw -150 (i.e. 210), range 30. Relative 40 clamps to 30, giving 200,
        // which wraps to -160.
        float relative = Mth.degreesDifference(baseYaw, yaw);
        return Mth.wrapDegrees(baseYaw + Mth.clamp(relative, -panRange, panRange));
    }

    /** Whether the lens has swung to its pan limit. */
    public boolean atPanLimit() {
        if (panRange >= 180.0F) {
            return false;
        }
        float rel = Mth.degreesDifference(baseYaw, targetYaw);
        // The 0.5 degree margin keeps a lens that clamped just short of the limit reported as at
        // it.
        return Math.abs(rel) >= panRange - 0.5F;
    }

    /** Whether the lens has reached the top or bottom of its tilt range. */
    public boolean atTiltLimit() {
        return targetPitch <= minPitch + 0.5F || targetPitch >= maxPitch - 0.5F;
    }

    public float renderYaw(float partialTick) {
        // Interpolates along the shorter arc. Previous 170, current -170, partial 0.5 gives 180,
        // which wraps to -180.
        return Mth.wrapDegrees(previousYaw + Mth.degreesDifference(previousYaw, currentYaw) * partialTick);
    }

    public float renderPitch(float partialTick) {
        return Mth.lerp(partialTick, previousPitch, currentPitch);
    }

    public float targetYaw() {
        return targetYaw;
    }

    public float targetPitch() {
        return targetPitch;
    }

    // --- tick ---------------------------------------------------------------

    /**
     * Advances interpolation towards the target. Each step is limited by {@code panSpeed} and
     * {@code tiltSpeed} (degrees per second). Yaw eases the shortest way round so it never wraps the
     * long way.
     */
    public void tick(float panSpeed, float tiltSpeed) {
        previousYaw = currentYaw;
        previousPitch = currentPitch;

        float smoothing = (float) CMClientConfig.CONFIG.smoothing.get().doubleValue();
        // Smoothing 0.5 closes half the remaining gap per tick. Any smoothing above 0.85 still
        // closes 15%, so the lens never stalls.
        float ease = Math.max(0.15F, 1.0F - smoothing);
        // Degrees per second over 20 ticks per second: 60 deg/s allows 3 degrees per tick.
        float maxPanStep = panSpeed / 20.0F;
        float maxTiltStep = tiltSpeed / 20.0F;

        float diffYaw = Mth.degreesDifference(currentYaw, targetYaw);
        float stepYaw = Mth.clamp(diffYaw * ease, -maxPanStep, maxPanStep);
        currentYaw = Mth.wrapDegrees(currentYaw + stepYaw);

        float diffPitch = targetPitch - currentPitch;
        float stepPitch = Mth.clamp(diffPitch * ease, -maxTiltStep, maxTiltStep);
        // Pitch is clamped again because the snapshot or server pitch may lie outside the range.
        currentPitch = Mth.clamp(currentPitch + stepPitch, minPitch, maxPitch);

        // Zoom is not eased; it moves linearly by at most 0.35 per tick.
        currentZoom += Mth.clamp(targetZoom - currentZoom, -0.35F, 0.35F);

        ticksSinceSend++;
    }

    /** Whether a changed look should be sent now (at most every 2 ticks); clears the dirty flag when it does. */
    public boolean shouldSend() {
        if (!dirty) {
            return false;
        }
        // ticksSinceSend only advances in tick(). A dirty look waits instead of being dropped, so
        // the latest target is still sent.
        if (ticksSinceSend < 2) {
            return false;
        }
        ticksSinceSend = 0;
        dirty = false;
        return true;
    }

    /**
     * Takes an orientation from the server. Clients without control follow it directly; for everyone,
     * a large difference from the local state snaps to the server's values.
     */
    public void acceptServerOrientation(float yaw, float pitch, float zoom) {
        // A controlling client keeps its own target, so server echoes do not fight local input.
        if (!canControl()) {
            targetYaw = yaw;
            targetPitch = pitch;
            targetZoom = zoom;
        }

        // Only gaps over 25 degrees (or 0.5 zoom) snap; smaller ones are left to easing. The
        // previous value is reset too so rendering does not interpolate across the jump.
        if (Math.abs(Mth.degreesDifference(currentYaw, yaw)) > 25.0F) {
            currentYaw = yaw;
            previousYaw = yaw;
            targetYaw = yaw;
        }
        if (Math.abs(currentPitch - pitch) > 25.0F) {
            currentPitch = pitch;
            previousPitch = pitch;
            targetPitch = pitch;
        }
        if (Math.abs(currentZoom - zoom) > 0.5F) {
            currentZoom = zoom;
            targetZoom = zoom;
        }
    }

    /** Samples mouse look and applies held movement keys as camera look. */
    public void tickControls() {
        Minecraft mc = Minecraft.getInstance();
        // No look input while any screen is open.
        if (mc.gui.screen() != null) {
            return;
        }

        CameraLookHandler.sample(this);

        float yaw = 0.0F;
        float pitch = 0.0F;
        yaw -= mc.options.keyLeft.isDown() ? 1.0F : 0.0F;
        yaw += mc.options.keyRight.isDown() ? 1.0F : 0.0F;
        pitch -= mc.options.keyUp.isDown() ? 1.0F : 0.0F;
        pitch += mc.options.keyDown.isDown() ? 1.0F : 0.0F;

        if (yaw != 0.0F || pitch != 0.0F) {
            // Held keys give 5 degrees of pan and 4 of tilt per call, before zoom scaling.
            applyLook(yaw * 5.0F, pitch * 4.0F);
        }
    }

    /** Copies the session orientation onto the client view entity, if it is a camera view entity. */
    public void alignViewEntity() {
        Entity view = Minecraft.getInstance().getCameraEntity();
        if (view instanceof CameraViewEntity) {
            // Previous values are copied too, so the entity's own interpolation matches
            // renderYaw() and renderPitch().
            view.yRotO = previousYaw;
            view.xRotO = previousPitch;
            view.setYRot(currentYaw);
            view.setXRot(currentPitch);
        }
    }
}
