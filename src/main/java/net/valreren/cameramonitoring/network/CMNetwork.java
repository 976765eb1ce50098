package net.valreren.cameramonitoring.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.alarm.AlarmEvent;
import net.valreren.cameramonitoring.blockentity.MonitorScreenBlockEntity;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.camera.CameraType;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.network.c2s.AuthenticateC2S;
import net.valreren.cameramonitoring.network.c2s.CameraAdminC2S;
import net.valreren.cameramonitoring.network.c2s.CameraLookC2S;
import net.valreren.cameramonitoring.network.c2s.CameraZoomC2S;
import net.valreren.cameramonitoring.network.c2s.CloseCameraViewC2S;
import net.valreren.cameramonitoring.network.c2s.ModuleActionC2S;
import net.valreren.cameramonitoring.network.c2s.RequestCameraAccessC2S;
import net.valreren.cameramonitoring.network.c2s.RequestSyncC2S;
import net.valreren.cameramonitoring.network.c2s.ScreenAdminC2S;
import net.valreren.cameramonitoring.network.c2s.StationAdminC2S;
import net.valreren.cameramonitoring.network.c2s.SwitchCameraC2S;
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
import net.valreren.cameramonitoring.network.s2c.ViewEndS2C;
import net.valreren.cameramonitoring.network.s2c.ViewStartS2C;
import net.valreren.cameramonitoring.security.AuthSessions;
import net.valreren.cameramonitoring.server.CameraViewSession;

/**
 * The mod's payload registry and the server's senders. Every payload type is registered here, in
 * both directions, before any is sent.
 */
public final class CMNetwork {
    /** The module id sent for an empty bay. */
    public static final Identifier EMPTY_MODULE = CameraMonitoring.id("empty");

    private CMNetwork() {
    }

    public static void registerPayloads() {
        PayloadTypeRegistry<RegistryFriendlyByteBuf> s2c = PayloadTypeRegistry.playS2C();
        s2c.register(OpenMonitoringUiS2C.TYPE, OpenMonitoringUiS2C.STREAM_CODEC);
        s2c.register(CameraListS2C.TYPE, CameraListS2C.STREAM_CODEC);
        s2c.register(RequestPasswordS2C.TYPE, RequestPasswordS2C.STREAM_CODEC);
        s2c.register(ViewStartS2C.TYPE, ViewStartS2C.STREAM_CODEC);
        s2c.register(ViewEndS2C.TYPE, ViewEndS2C.STREAM_CODEC);
        s2c.register(CameraOrientationS2C.TYPE, CameraOrientationS2C.STREAM_CODEC);
        s2c.register(AlarmS2C.TYPE, AlarmS2C.STREAM_CODEC);
        s2c.register(EventLogS2C.TYPE, EventLogS2C.STREAM_CODEC);
        s2c.register(CameraDetailsS2C.TYPE, CameraDetailsS2C.STREAM_CODEC);
        s2c.register(ModuleSettingsS2C.TYPE, ModuleSettingsS2C.STREAM_CODEC);
        s2c.register(OpenScreenConfigS2C.TYPE, OpenScreenConfigS2C.STREAM_CODEC);
        s2c.register(OpenModuleConfigS2C.TYPE, OpenModuleConfigS2C.STREAM_CODEC);

        PayloadTypeRegistry<RegistryFriendlyByteBuf> c2s = PayloadTypeRegistry.playC2S();
        c2s.register(AuthenticateC2S.TYPE, AuthenticateC2S.STREAM_CODEC);
        c2s.register(RequestCameraAccessC2S.TYPE, RequestCameraAccessC2S.STREAM_CODEC);
        c2s.register(SwitchCameraC2S.TYPE, SwitchCameraC2S.STREAM_CODEC);
        c2s.register(CloseCameraViewC2S.TYPE, CloseCameraViewC2S.STREAM_CODEC);
        c2s.register(CameraLookC2S.TYPE, CameraLookC2S.STREAM_CODEC);
        c2s.register(CameraZoomC2S.TYPE, CameraZoomC2S.STREAM_CODEC);
        c2s.register(ModuleActionC2S.TYPE, ModuleActionC2S.STREAM_CODEC);
        c2s.register(CameraAdminC2S.TYPE, CameraAdminC2S.STREAM_CODEC);
        c2s.register(RequestSyncC2S.TYPE, RequestSyncC2S.STREAM_CODEC);
        c2s.register(ScreenAdminC2S.TYPE, ScreenAdminC2S.STREAM_CODEC);
        c2s.register(StationAdminC2S.TYPE, StationAdminC2S.STREAM_CODEC);
    }

    /** Client side: sends a payload to the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
    }

    // ----- senders -----------------------------------------------------------------------------

    /** Asks for a camera's password: {@code config} false for a view, true for its configuration. */
    public static void requestPassword(ServerPlayer player, GlobalPos camera, String name, boolean config) {
        sendPasswordPrompt(player, camera, name,
                config ? NetEnums.PasswordContext.CAMERA_CONFIG : NetEnums.PasswordContext.CAMERA_VIEW);
    }

    public static void sendPasswordPrompt(ServerPlayer player, GlobalPos device, String name,
                                          NetEnums.PasswordContext context) {
        sendPasswordPrompt(player, device, name, context, -1);
    }

    /** The prompt with the attempts left after a failure (negative: not shown) and any lockout. */
    static void sendPasswordPrompt(ServerPlayer player, GlobalPos device, String name,
                                   NetEnums.PasswordContext context, int attemptsLeft) {
        ServerPlayNetworking.send(player, new RequestPasswordS2C(device, name, context, attemptsLeft,
                AuthSessions.lockoutRemaining(player, device)));
    }

    public static void sendViewStart(ServerPlayer player, SecurityCameraBlockEntity camera, CameraViewSession session) {
        CameraRecord record = camera.record();
        CameraType type = camera.cameraType();
        CameraSnapshot snapshot = CameraSnapshot.of(record, player, camera.maxZoom()).withAccess(session.accessLevel());
        List<Identifier> viewModules = new ArrayList<>();
        List<CompoundTag> settings = new ArrayList<>();
        for (ModuleInstance module : camera.installedModules()) {
            if (camera.findActiveModule(module.type()) == module && module.type().affectsView()) {
                viewModules.add(module.id());
                settings.add(module.settings().copy());
            }
        }
        ServerPlayNetworking.send(player, new ViewStartS2C(snapshot, session.accessLevel(),
                session.allowConfiguration(), camera.orientation().baseYaw(), type.panRange(), type.minPitch(),
                type.maxPitch(), viewModules, settings));
    }

    public static void sendViewEnd(ServerPlayer player) {
        ServerPlayNetworking.send(player, ViewEndS2C.INSTANCE);
    }

    public static void sendOpenUi(ServerPlayer player, NetEnums.UiSource source, Optional<GlobalPos> device,
                                  String deviceName, List<CameraSnapshot> cameras, boolean canAdministerStation,
                                  boolean allowConfiguration) {
        ServerPlayNetworking.send(player, new OpenMonitoringUiS2C(source, device, deviceName, cameras,
                canAdministerStation, allowConfiguration));
    }

    public static void sendCameraList(ServerPlayer player, List<CameraSnapshot> cameras) {
        ServerPlayNetworking.send(player, new CameraListS2C(cameras));
    }

    public static void sendOpenScreenConfig(ServerPlayer player, BlockPos pos, MonitorScreenBlockEntity screen,
                                            List<CameraSnapshot> cameras) {
        ServerPlayNetworking.send(player, new OpenScreenConfigS2C(pos, Optional.ofNullable(screen.camera()),
                screen.displayWidth(), screen.displayHeight(), screen.refreshHz(), screen.autoSwitch(),
                screen.holdSeconds(), screen.cycleWhenQuiet(), screen.rotation(), cameras));
    }

    public static void sendAlarm(ServerPlayer player, AlarmEvent alarm, boolean playSound) {
        ServerPlayNetworking.send(player, new AlarmS2C(alarm, playSound));
    }

    public static void sendOpenModuleConfig(ServerPlayer player, CameraRecord camera) {
        ServerPlayNetworking.send(player, new OpenModuleConfigS2C(
                CameraSnapshot.of(camera, player, camera.type().maxZoom())));
    }

    /** Sends a camera's orientation to every player tracking its block. */
    public static void broadcastOrientation(SecurityCameraBlockEntity camera) {
        CameraOrientationS2C payload = CameraOrientationS2C.of(camera.getBlockPos(), camera.orientation().yaw(),
                camera.orientation().pitch(), camera.orientation().zoom(), camera.currentDetections().size());
        for (ServerPlayer player : PlayerLookup.tracking(camera)) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
