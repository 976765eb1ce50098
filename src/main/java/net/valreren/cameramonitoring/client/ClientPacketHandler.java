/*
 * Each static method handles one server-to-client payload: it stores the data in ClientState, then
 * opens or updates the matching screen or plays a UI sound. viewStart and viewEnd are a pair.
 * viewStart creates the session, saves the perspective and forces first person, lines the player
 * up with the camera, and resets look sampling and the post effect; viewEnd undoes these steps.
 * Orientation updates reach both the camera's block entity and, when the position matches, the
 * viewed session.
 */
package net.valreren.cameramonitoring.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.client.screen.ModuleConfigScreen;
import net.valreren.cameramonitoring.client.screen.MonitorScreenConfigScreen;
import net.valreren.cameramonitoring.client.screen.MonitoringStationScreen;
import net.valreren.cameramonitoring.client.screen.PasswordScreen;
import net.valreren.cameramonitoring.config.CMClientConfig;
import net.valreren.cameramonitoring.network.s2c.AlarmS2C;
import net.valreren.cameramonitoring.network.s2c.CameraDetailsS2C;
import net.valreren.cameramonitoring.network.s2c.CameraListS2C;
import net.valreren.cameramonitoring.network.s2c.CameraOrientationS2C;
import net.valreren.cameramonitoring.network.s2c.EventLogS2C;
import net.valreren.cameramonitoring.network.s2c.ModuleSettingsS2C;
import net.valreren.cameramonitoring.network.s2c.OpenModuleConfigS2C;
import net.valreren.cameramonitoring.network.s2c.OpenMonitoringUiS2C;
import net.valreren.cameramonitoring.network.s2c.OpenScreenConfigS2C;
import net.valreren.cameramonitoring.network.s2c.RequestPasswordS2C;
import net.valreren.cameramonitoring.network.s2c.ViewStartS2C;
import net.valreren.cameramonitoring.registry.CMSounds;

/** Client-side handling of server-to-client packets. */
public final class ClientPacketHandler {
    private ClientPacketHandler() {
    }

    public static void openUi(OpenMonitoringUiS2C payload) {
        ClientState.setUiContext(payload.source(), payload.device(), payload.deviceName(),
                payload.canAdministerStation(), payload.allowConfiguration());
        ClientState.setCameras(payload.cameras());
        Minecraft.getInstance().gui.setScreen(new MonitoringStationScreen());
    }

    public static void cameraList(CameraListS2C payload) {
        ClientState.setCameras(payload.cameras());

        // The station screen is only notified when it is the open screen; otherwise the list is
        // just stored in ClientState.
        if (Minecraft.getInstance().gui.screen() instanceof MonitoringStationScreen screen) {
            screen.onCameraListUpdated();
        }
    }

    public static void requestPassword(RequestPasswordS2C payload) {
        Minecraft.getInstance().gui.setScreen(new PasswordScreen(payload));
    }

    public static void viewStart(ViewStartS2C payload) {
        // The session must be set before CameraPostEffects.refresh() below, because refresh reads
        // ClientState.session() and clears the effect when it is null.
        ClientState.setSession(new ClientCameraSession(payload));

        Minecraft mc = Minecraft.getInstance();
        // Closing the screen matters because ClientCameraSession.tickControls returns early while
        // any screen is open, which would block look input.
        mc.gui.setScreen(null);

        // Remember the player's perspective for the duration of the view.
        ClientState.savePerspective(mc.options.getCameraType());
        mc.options.setCameraType(CameraType.FIRST_PERSON);

        // The current and previous rotations are both set to the camera's facing, so nothing is
        // interpolated. CameraLookHandler then measures later mouse deltas from the camera's own
        // orientation.
        if (mc.player != null) {
            mc.player.setYRot(payload.camera().yaw());
            mc.player.setXRot(payload.camera().pitch());
            mc.player.yRotO = payload.camera().yaw();
            mc.player.xRotO = payload.camera().pitch();
        }

        // Unpriming the look handler makes its next sample only record a baseline. Without this,
        // the jump from the old rotation could be read as look input.
        CameraLookHandler.reset();
        CameraPostEffects.refresh();
    }

    public static void viewEnd() {
        ClientState.setSession(null);
        CameraPostEffects.clear();
        CameraLookHandler.reset();

        // The perspective is only restored when a saved value comes back non-null; otherwise the
        // current camera type is kept.
        CameraType restored = ClientState.takeSavedPerspective();
        if (restored != null) {
            Minecraft.getInstance().options.setCameraType(restored);
        }
    }

    public static void orientation(CameraOrientationS2C payload) {
        float yaw = payload.unpackYaw();
        float pitch = payload.unpackPitch();
        float zoom = payload.unpackZoom();

        Minecraft mc = Minecraft.getInstance();
        // The camera's block entity is only updated when a level is loaded and the block entity at
        // that position is a security camera.
        if (mc.level != null && mc.level.getBlockEntity(payload.pos()) instanceof SecurityCameraBlockEntity camera) {
            camera.orientation().setTarget(yaw, pitch);
            camera.setClientDetectionCount(payload.unpackDetections());
        }

        ClientCameraSession session = ClientState.session();
        // A payload for another camera still updates that camera's block entity but leaves the
        // viewed session unchanged.
        if (session != null && session.snapshot().pos().pos().equals(payload.pos())) {
            session.acceptServerOrientation(yaw, pitch, zoom);
            session.setLiveDetections(payload.unpackDetections());
        }
    }

    public static void alarm(AlarmS2C payload) {
        Minecraft mc = Minecraft.getInstance();
        // The alarm is stamped with game time, or 0 when no level is loaded.
        ClientState.addAlarm(payload.alarm(), mc.level == null ? 0L : mc.level.getGameTime());

        // The beep needs both the payload's flag and the client config option to be true.
        if (payload.playSound() && CMClientConfig.CONFIG.playAlarmSound.get()) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(CMSounds.ALARM_BEEP.get(), 1.0F, 0.9F));
        }
    }

    public static void eventLog(EventLogS2C payload) {
        ClientState.setLog(payload.camera(), payload.entries());
    }

    public static void cameraDetails(CameraDetailsS2C payload) {
        ClientState.setDetails(payload);

        if (Minecraft.getInstance().gui.screen() instanceof MonitoringStationScreen screen) {
            screen.onDetailsUpdated();
        }
    }

    public static void moduleSettings(ModuleSettingsS2C payload) {
        ClientState.setModuleSettings(payload.slot(), payload.moduleId(), payload.settings(), payload.enabled());

        if (Minecraft.getInstance().gui.screen() instanceof ModuleConfigScreen screen) {
            screen.onSettingsReceived(payload.slot());
        }
    }

    public static void openScreenConfig(OpenScreenConfigS2C payload) {
        ClientState.setCameras(payload.cameras());

        Minecraft mc = Minecraft.getInstance();
        // If a config screen for the same panel is already open, it is updated in place, so the
        // player's screen is not replaced.
        if (mc.gui.screen() instanceof MonitorScreenConfigScreen open && open.panel().equals(payload.screen())) {
            open.applyPayload(payload);
            return;
        }

        mc.gui.setScreen(new MonitorScreenConfigScreen(payload));
    }

    public static void openModuleConfig(OpenModuleConfigS2C payload) {
        // Stored module settings are cleared before the screen opens. Later ModuleSettingsS2C
        // payloads fill them slot by slot and call onSettingsReceived on the screen.
        ClientState.clearModuleSettings();
        Minecraft.getInstance().gui.setScreen(new ModuleConfigScreen(null, payload.camera()));
    }

    public static void click() {
        // forUI plays the sound without a world position, so it is heard the same wherever the
        // player stands.
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(CMSounds.UI_CLICK.get(), 1.0F, 0.5F));
    }

    /**
     * Same as click(), but with the access-denied sound and a different second argument.
     */
    public static void denied() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(CMSounds.ACCESS_DENIED.get(), 1.0F, 0.7F));
    }
}
