package net.valreren.cameramonitoring.client;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.client.render.LiveFeedRenderer;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.network.c2s.CameraLookC2S;
import net.valreren.cameramonitoring.network.c2s.CameraZoomC2S;
import net.valreren.cameramonitoring.network.c2s.CloseCameraViewC2S;
import net.valreren.cameramonitoring.network.c2s.SwitchCameraC2S;

import org.jetbrains.annotations.Nullable;

/**
 * The client view pipeline:
 * <ul>
 *   <li>{@link #computeCameraAngles} — the render camera's rotation while
 *       viewing a feed;</li>
 *   <li>{@link #onMovementInput} — the movement lock while viewing;</li>
 *   <li>{@link #computeFov} — digital zoom: the FOV divides by the zoom;</li>
 *   <li>{@link #onScreenOpening} / {@link #onLoggingOut} — client-side
 *       disengage paths.</li>
 * </ul>
 */
public final class CMClientEvents {

    private CMClientEvents() {}

    /**
     * Registers the per-tick pipeline step. Called once from the mod
     * initializer.
     */
    public static void register() {
        // Runs at the end of each client tick.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> onClientTick());
        // Leaving the world drops the client's camera state.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> onLoggingOut());
    }

    /**
     * Camera yaw and pitch of the viewed feed, or {@code null} to defer to the
     * vanilla camera (no feed viewed, or a live feed is being drawn).
     */
    @Nullable
    public static float[] computeCameraAngles(float partialTick) {
        if (LiveFeedRenderer.drawingFeed()) {
            return null; // the feed renderer poses the camera itself
        }
        ClientCameraSession session = ClientState.session();
        if (session == null) return null;
        // The look handler is sampled into the session before the interpolated yaw and pitch are
        // read.
        CameraLookHandler.sample(session);
        return new float[]{session.renderYaw(partialTick), session.renderPitch(partialTick)};
    }

    /**
     * Digital zoom: the FOV divides by the zoom (the feed renderer's zoom
     * during a live-feed draw, the session zoom otherwise).
     */
    public static float computeFov(float fov) {
        // A positive feedZoom means a live feed is being drawn. Zoom is clamped to at least 1, so
        // FOV only narrows; for example, 70 at zoom 4 gives 17.5.
        float feedZoom = LiveFeedRenderer.feedZoom();
        if (feedZoom > 0f) {
            return (float) (fov / Math.max(1.0, feedZoom));
        }
        ClientCameraSession session = ClientState.session();
        if (session == null) return fov;
        return (float) (fov / Math.max(1.0, session.currentZoom()));
    }

    /**
     * Mouse-look sensitivity shrinks with the current digital zoom so a
     * magnified view is steered with finer control.
     */
    public static double mouseSensitivity(double sensitivity) {
        ClientCameraSession session = ClientState.session();
        if (session == null) return sensitivity;
        // Dividing by the square root damps the effect: zoom 4 halves sensitivity, and zoom 1 or
        // below leaves it unchanged.
        return sensitivity / Math.max(1.0, Math.sqrt(session.currentZoom()));
    }

    /**
     * Swaps the player's input for a {@link LockedInput} while viewing a feed,
     * and gives the real input back once viewing ends.
     */
    public static void onMovementInput(LocalPlayer player) {
        // The swap happens only once. Without the instanceof check, a second call would save the
        // LockedInput as the real input.
        if (ClientState.isViewing()) {
            if (!(player.input instanceof LockedInput)) {
                realInput = player.input;
                player.input = new LockedInput();
            }
        } else if (player.input instanceof LockedInput && realInput != null) {
            // No longer viewing: give the real input back.
            player.input = realInput;
            // If realInput is null, the LockedInput stays in place.
            realInput = null;
        }
    }

    /** Zeroes the movement while locked. */
    private static final class LockedInput extends ClientInput {
        @Override
        public void tick() {
            // Overwritten on every tick, so no key presses or movement reach the player.
            this.keyPresses = Input.EMPTY;
            this.moveVector = Vec2.ZERO;
        }
    }

    /** The movement input taken over while locked, restored on disengage. */
    @Nullable
    private static ClientInput realInput;

    /**
     * Mouse scroll while viewing with no screen open: zooms the feed, or
     * consumes the wheel without effect when the camera can't be controlled.
     * Returns true when the scroll was consumed.
     */
    public static boolean onMouseScroll(double scrollY) {
        ClientCameraSession session = ClientState.session();
        if (session == null || Minecraft.getInstance().gui.screen() != null) return false;
        // A zero scroll is not consumed. An uncontrollable camera still swallows the wheel.
        if (scrollY == 0) return false;
        if (!session.canControl()) return true;
        // The scroll amount is halved and keeps its sign when passed to applyZoom.
        session.applyZoom((float) scrollY * 0.5F); // scroll-up zooms in
        return true;
    }

    /**
     * Press-time key handling while viewing with no screen open: the sneak key
     * closes the feed, and the perspective toggle is drained.
     */
    public static void onKeyInput(KeyEvent event, int action) {
        ClientCameraSession session = ClientState.session();
        // Action 1 is a press; releases and repeats are ignored.
        if (session == null || action != 1 /* press */) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.screen() != null) return;

        if (mc.options.keyShift.matches(event)) {
            closeFeed();
            return;
        }
        // While viewing, perspective stays first person — drain the toggle.
        if (mc.options.keyTogglePerspective.matches(event)) {
            // Every queued click is drained, so none toggles perspective later.
            while (mc.options.keyTogglePerspective.consumeClick()) { /* drained */ }
        }
    }

    /**
     * Overlay and camera-switch keys act once per queued press. Recentre and reset-zoom collapse
     * any number of presses into one action.
     */
    private static void handleBoundKeys(ClientCameraSession session) {
        while (CMKeys.TOGGLE_OVERLAY.consumeClick()) {
            session.toggleOverlay();
        }
        while (CMKeys.NEXT_CAMERA.consumeClick()) {
            switchCamera(session, 1);
        }
        while (CMKeys.PREVIOUS_CAMERA.consumeClick()) {
            switchCamera(session, -1);
        }
        boolean recentre = false;
        while (CMKeys.RECENTRE.consumeClick()) {
            recentre = true;
        }
        if (recentre) {
            session.recentre();
            CameraLookHandler.reset();
        }
        boolean resetZoom = false;
        while (CMKeys.RESET_ZOOM.consumeClick()) {
            resetZoom = true;
        }
        if (resetZoom) {
            session.resetZoom();
        }
    }

    /**
     * Opening the pause menu while viewing closes the feed instead. Returns
     * true when the screen opening was consumed.
     */
    public static boolean onScreenOpening(Screen newScreen) {
        if (!ClientState.isViewing()) return false;
        if (newScreen instanceof PauseScreen) {
            // Pause on focus loss: let the pause menu open normally.
            if (!Minecraft.getInstance().isWindowActive()) return false;
            closeFeed(); // ESC closes the feed
            return true;
        }
        return false;
    }

    /** Stops viewing: tells the server and ends the client view at once. */
    private static void closeFeed() {
        // The server is told first, then the view ends locally without waiting for a ViewEnd
        // packet.
        CMNetwork.sendToServer(CloseCameraViewC2S.INSTANCE);
        ClientPacketHandler.viewEnd();
    }

    /** Switches to the next camera in {@code direction} that can stream and may be viewed. */
    private static void switchCamera(ClientCameraSession session, int direction) {
        List<CameraSnapshot> cameras = ClientState.cameras();
        // With fewer than two cameras, or when the viewed camera is not in the list, nothing is
        // switched.
        if (cameras.size() < 2) return;
        int currentIndex = -1;
        for (int i = 0; i < cameras.size(); i++) {
            if (cameras.get(i).pos().equals(session.snapshot().pos())) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex < 0) return;
        // Steps run through the whole list; step == size lands on the current camera itself.
        // floorMod keeps the index non-negative: index 0 going back in a list of 3 gives 2.
        for (int step = 1; step <= cameras.size(); step++) {
            CameraSnapshot candidate =
                    cameras.get(Math.floorMod(currentIndex + direction * step, cameras.size()));
            if (candidate.status().canStream() && candidate.access().canView()) {
                CMNetwork.sendToServer(new SwitchCameraC2S(candidate.pos()));
                return;
            }
        }
    }

    /**
     * Per-tick client step: bound keys, first-person enforcement, the session
     * tick, post-effect uniforms, audio decay and the look/zoom upload.
     */
    private static void onClientTick() {
        ClientCameraSession session = ClientState.session();
        if (session == null) {
            // Presses made while not viewing are discarded.
            CMKeys.drain(); // no stale presses carried into the next view
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // Bound keys only act while no screen is open.
        if (mc.gui.screen() == null) {
            handleBoundKeys(session);
        }

        // Viewing is always first person.
        if (mc.options.getCameraType() != CameraType.FIRST_PERSON) {
            // Reapplied every tick, so any perspective change is undone within a tick.
            mc.options.setCameraType(CameraType.FIRST_PERSON);
        }

        // Fully qualified to avoid clashing with the vanilla CameraType import.
        net.valreren.cameramonitoring.camera.CameraType type = session.snapshot().type();
        session.tickControls();
        session.tick(type.panSpeed(), type.tiltSpeed());
        session.alignViewEntity();
        CameraPostEffects.pushUniforms(session);
        ClientState.decayAudio();
        // Look and zoom targets are uploaded together, only when the session asks for it.
        if (session.shouldSend()) {
            CMNetwork.sendToServer(new CameraLookC2S(
                    session.targetYaw(), session.targetPitch()));
            CMNetwork.sendToServer(new CameraZoomC2S(session.targetZoom()));
        }
    }

    /** True while viewing a feed; gates the HUD element wrappers. */
    public static boolean hideSurvivalHud() {
        return ClientState.isViewing();
    }

    /**
     * Microphone filtering while viewing: world sounds are muted without an
     * audio module, scaled by its gain, and dropped by its noise gate when too
     * quiet. Master, music, voice and unattenuated sounds pass untouched.
     */
    @Nullable
    public static SoundInstance onPlaySound(SoundInstance sound, SoundManager manager) {
        ClientCameraSession session = ClientState.session();
        if (session == null || sound == null) return sound;

        SoundSource source = sound.getSource();
        if (source == SoundSource.MASTER
                || source == SoundSource.MUSIC
                || source == SoundSource.VOICE) {
            return sound;
        }
        // Unattenuated sounds have no position, so they are not filtered.
        if (sound.getAttenuation() == SoundInstance.Attenuation.NONE) {
            return sound;
        }

        ModuleInstance microphone =
                session.viewModule(CameraModuleTypes.AUDIO);
        // Returning null drops the sound.
        if (microphone == null) return null; // no microphone: the feed hears nothing

        float gain = CameraModuleTypes.AUDIO.gain(microphone);

        // The volume needs a resolved sound.
        if (sound.getSound() == null) {
            // getVolume needs the resolved sound. If it stays unresolved, the volume counts as 0
            // and the noise gate drops it.
            sound.getOrResolve(manager);
        }
        float resultingVolume = (sound.getSound() == null) ? 0f : sound.getVolume() * gain;
        // Example: volume 0.2 at gain 0.5 gives 0.1, which is below 0.12 and dropped.
        if (CameraModuleTypes.AUDIO.noiseGate(microphone)
                && resultingVolume < 0.12f) {
            return null;
        }
        // Only sounds that pass the gate are noted.
        ClientState.noteAudio(resultingVolume);

        // At unity gain the original instance is returned unwrapped.
        return gain == 1f
                ? sound
                : new MicrophoneSoundInstance(sound, gain);
    }

    /** Renders the live feeds pending for this frame. */
    public static void onRenderFrame(DeltaTracker deltaTracker) {
        LiveFeedRenderer.renderPending(deltaTracker);
    }

    /** Disconnect cleanup: drops all transient client state and restores the
        saved perspective, if any. */
    public static void onLoggingOut() {
        CameraPostEffects.clear();
        // The saved perspective is taken before ClientState.reset() runs.
        CameraType saved = ClientState.takeSavedPerspective();
        if (saved != null) {
            Minecraft.getInstance().options.setCameraType(saved);
        }
        ClientState.reset();
        CameraLookHandler.reset();
        LiveFeedRenderer.clear();
    }
}
