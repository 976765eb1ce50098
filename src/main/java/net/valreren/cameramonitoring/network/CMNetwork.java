/*
 * Registers every custom payload of the mod with Fabric and holds the server-side logic behind
 * each client request, plus the senders that build server-to-client payloads from block entities,
 * records and sessions. registerPayloads declares twelve server-to-client and eleven
 * client-to-server types with their codecs, then binds each client type to a private receiver.
 * Receivers share state through CameraNetworkData for camera and station records, UiSessions for
 * the console the player opened, AuthSessions for passwords and lockouts, and CameraViewManager
 * for live views. A missing authentication leads to a RequestPasswordS2C prompt, and the
 * AuthenticateC2S reply reopens the view, module configuration, hardware menu or station that
 * asked for it.
 */
package net.valreren.cameramonitoring.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.alarm.AlarmEvent;
import net.valreren.cameramonitoring.blockentity.MonitorScreenBlockEntity;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.camera.CameraType;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.data.StationRecord;
import net.valreren.cameramonitoring.events.LogType;
import net.valreren.cameramonitoring.menu.CameraMenu;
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
import net.valreren.cameramonitoring.security.AccessControl;
import net.valreren.cameramonitoring.security.AccessEntry;
import net.valreren.cameramonitoring.security.AccessLevel;
import net.valreren.cameramonitoring.security.AuthSessions;
import net.valreren.cameramonitoring.server.CameraViewManager;
import net.valreren.cameramonitoring.server.CameraViewSession;
import net.valreren.cameramonitoring.server.ScreenAccess;
import net.valreren.cameramonitoring.server.StationAccess;
import net.valreren.cameramonitoring.server.UiSessions;
import net.valreren.cameramonitoring.util.CMLang;
import org.jetbrains.annotations.Nullable;

/**
 * The mod's payload registry and the server's senders. Every payload type is registered here, in
 * both directions, before any is sent.
 */
public final class CMNetwork {
    /** The module id sent for an empty bay. */
    public static final Identifier EMPTY_MODULE = CameraMonitoring.id("empty");

    /**
     * Holds only static members, so no instance is made.
     */
    private CMNetwork() {
    }

    /**
     * Registers the codecs for both directions first and binds the server receivers after, because
     * a receiver can only be bound for a type already in the play registry. Each receiver takes
     * the sending player from the networking context.
     */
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

        ServerPlayNetworking.registerGlobalReceiver(AuthenticateC2S.TYPE, (p, ctx) -> authenticate(ctx.player(), p));
        // A fresh view request passes a null source, so openView falls back to the source of the
        // player's open UI.
        ServerPlayNetworking.registerGlobalReceiver(RequestCameraAccessC2S.TYPE,
                (p, ctx) -> openView(ctx.player(), p.camera(), null));
        // Switching is ignored unless the player is already viewing; the new view keeps the old
        // session's source, so a camera reached from a station stays attributed to that station.
        ServerPlayNetworking.registerGlobalReceiver(SwitchCameraC2S.TYPE, (p, ctx) -> {
            CameraViewSession session = CameraViewManager.sessionOf(ctx.player());
            if (session != null) {
                openView(ctx.player(), p.camera(), session.source());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(CloseCameraViewC2S.TYPE,
                (p, ctx) -> CameraViewManager.close(ctx.player(), true));
        // Look and zoom packets that fail isSane are dropped here, before steer consults the rate
        // limiter or the session.
        ServerPlayNetworking.registerGlobalReceiver(CameraLookC2S.TYPE, (p, ctx) -> {
            if (p.isSane()) {
                steer(ctx.player(), camera -> camera.orientation().setTarget(p.yaw(), p.pitch()));
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(CameraZoomC2S.TYPE, (p, ctx) -> {
            if (p.isSane()) {
                // The camera's own maxZoom is handed to the orientation together with the
                // requested zoom.
                steer(ctx.player(), camera -> camera.orientation().setTargetZoom(p.zoom(), camera.maxZoom()));
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(ModuleActionC2S.TYPE, (p, ctx) -> moduleAction(ctx.player(), p));
        ServerPlayNetworking.registerGlobalReceiver(CameraAdminC2S.TYPE, (p, ctx) -> cameraAdmin(ctx.player(), p));
        ServerPlayNetworking.registerGlobalReceiver(RequestSyncC2S.TYPE, (p, ctx) -> sync(ctx.player(), p));
        ServerPlayNetworking.registerGlobalReceiver(ScreenAdminC2S.TYPE, (p, ctx) -> screenAdmin(ctx.player(), p));
        ServerPlayNetworking.registerGlobalReceiver(StationAdminC2S.TYPE, (p, ctx) -> stationAdmin(ctx.player(), p));
    }

    /** Client side: sends a payload to the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
    }

    // ----- senders -----------------------------------------------------------------------------

    /** Asks for a camera's password: {@code config} false for a view, true for its configuration. */
    public static void requestPassword(ServerPlayer player, GlobalPos camera, String name, boolean config) {
        // Maps the flag to the matching password context and sends a prompt without an attempts
        // count.
        sendPasswordPrompt(player, camera, name,
                config ? NetEnums.PasswordContext.CAMERA_CONFIG : NetEnums.PasswordContext.CAMERA_VIEW);
    }

    public static void sendPasswordPrompt(ServerPlayer player, GlobalPos device, String name,
                                          NetEnums.PasswordContext context) {
        // Passes -1 as the attempts left, so a first prompt shows no count.
        sendPasswordPrompt(player, device, name, context, -1);
    }

    /** The prompt with the attempts left after a failure (negative: not shown) and any lockout. */
    static void sendPasswordPrompt(ServerPlayer player, GlobalPos device, String name,
                                   NetEnums.PasswordContext context, int attemptsLeft) {
        // The lockout is read from AuthSessions at each send, so every prompt, including a repeat
        // during lockout, carries the time still remaining.
        ServerPlayNetworking.send(player, new RequestPasswordS2C(device, name, context, attemptsLeft,
                AuthSessions.lockoutRemaining(player, device)));
    }

    /**
     * Builds the view start: a snapshot carrying the session's access level, the type's pan and
     * pitch limits, and two parallel lists in which index i of the module ids matches index i of
     * the settings tags.
     */
    public static void sendViewStart(ServerPlayer player, SecurityCameraBlockEntity camera, CameraViewSession session) {
        CameraRecord record = camera.record();
        CameraType type = camera.cameraType();
        CameraSnapshot snapshot = CameraSnapshot.of(record, player, camera.maxZoom()).withAccess(session.accessLevel());
        List<Identifier> viewModules = new ArrayList<>();
        List<CompoundTag> settings = new ArrayList<>();
        for (ModuleInstance module : camera.installedModules()) {
            // The identity check keeps only the instance findActiveModule picks for its type, so a
            // second installed module of the same type is left out, as is any module whose type
            // does not affect the view.
            if (camera.findActiveModule(module.type()) == module && module.type().affectsView()) {
                viewModules.add(module.id());
                // A copy goes into the payload so later edits to the module's live settings do not
                // change what is sent.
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

    /**
     * Reads every field the screen configuration shows from the block entity; the linked camera
     * comes through ScreenAccess.linkedCamera.
     */
    public static void sendOpenScreenConfig(ServerPlayer player, BlockPos pos, MonitorScreenBlockEntity screen,
                                            List<CameraSnapshot> cameras) {
        ServerPlayNetworking.send(player, new OpenScreenConfigS2C(pos, ScreenAccess.linkedCamera(screen),
                screen.displayWidth(), screen.displayHeight(), screen.refreshHz(), screen.autoSwitch(),
                screen.holdSeconds(), screen.cycleWhenQuiet(), screen.rotation(), cameras));
    }

    public static void sendAlarm(ServerPlayer player, AlarmEvent alarm, boolean playSound) {
        ServerPlayNetworking.send(player, new AlarmS2C(alarm, playSound));
    }

    /**
     * Without a block entity at hand, the snapshot's zoom limit comes from the record's camera
     * type, unlike sendViewStart, which asks the entity.
     */
    public static void sendOpenModuleConfig(ServerPlayer player, CameraRecord camera) {
        ServerPlayNetworking.send(player, new OpenModuleConfigS2C(
                CameraSnapshot.of(camera, player, camera.type().maxZoom())));
    }

    /** Sends a camera's orientation to every player tracking its block. */
    public static void broadcastOrientation(SecurityCameraBlockEntity camera) {
        // The payload is built once, including the current number of detections, and the same
        // object goes to every player tracking the camera's block.
        CameraOrientationS2C payload = CameraOrientationS2C.of(camera.getBlockPos(), camera.orientation().yaw(),
                camera.orientation().pitch(), camera.orientation().zoom(), camera.currentDetections().size());
        for (ServerPlayer player : PlayerLookup.tracking(camera)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    // ----- receivers ---------------------------------------------------------------------------

    /** Checks a password; on success reopens what asked for it, else prompts again with the tries left. */
    private static void authenticate(ServerPlayer player, AuthenticateC2S payload) {
        GlobalPos device = payload.device();
        CameraNetworkData data = CameraNetworkData.get(player.level().getServer());
        // Only one record is looked up: the station for the STATION context, the camera for either
        // camera context, so the null check below means that one record is missing.
        boolean station = payload.context() == NetEnums.PasswordContext.STATION;
        CameraRecord camera = station ? null : data.camera(device);
        StationRecord stationRecord = station ? data.station(device) : null;
        if (camera == null && stationRecord == null) {
            CMLang.sendError(player, "cameramonitoring.message.camera_unknown");
            return;
        }
        String name = camera != null ? camera.name() : stationRecord.name();
        AccessControl access = camera != null ? camera.access() : stationRecord.access();
        // During a lockout the password is not checked at all; the player just gets the prompt
        // again, which shows the remaining lockout.
        if (AuthSessions.lockoutRemaining(player, device) > 0) {
            sendPasswordPrompt(player, device, name, payload.context());
            return;
        }
        if (!access.checkPassword(payload.password())) {
            // recordFailure returns the attempts still left, which the new prompt shows; the
            // failure is also written to the log.
            int left = AuthSessions.recordFailure(player, device);
            data.log(player.level(), camera, LogType.PASSWORD_FAILED, player.getGameProfile().name(), name);
            sendPasswordPrompt(player, device, name, payload.context(), left);
            return;
        }
        // The grant comes before reopening anything, so the view or menu opened next finds the
        // player already authenticated.
        AuthSessions.grant(player, device);
        switch (payload.context()) {
            case CAMERA_VIEW -> openView(player, device, null);
            case CAMERA_CONFIG -> {
                UiSessions.Context ui = UiSessions.of(player);
                SecurityCameraBlockEntity entity = cameraEntity(player, device);
                // Tried in order: if the UI's configuration scope is this camera, as moduleAction
                // records before prompting, the module configuration reopens; else a station UI
                // reopens its station; else the hardware menu opens when the camera is loaded;
                // otherwise nothing opens.
                if (ui != null && ui.configurationScope().filter(device::equals).isPresent()) {
                    sendOpenModuleConfig(player, camera);
                } else if (ui != null && ui.source() == NetEnums.UiSource.STATION && ui.device().isPresent()) {
                    // A camera admin button at a station asked: back to that station.
                    StationAccess.open(player, ui.device().get());
                } else if (entity != null) {
                    CameraMenu.tryOpen(player, entity);
                }
            }
            // A station password reopens that station's console.
            case STATION -> StationAccess.open(player, device);
        }
    }

    /** Opens a camera view within the limits of the player's open UI; {@code source} null takes the UI's. */
    private static void openView(ServerPlayer player, GlobalPos camera, CameraViewSession.Source source) {
        // The UI's range, ceiling and per-camera configuration permission bound the view; the
        // UiSource is turned into a CameraViewSession.Source by constant name, so each UiSource
        // needs a Source of the same name or valueOf throws IllegalArgumentException.
        UiSessions.Context ui = UiSessions.require(player);
        CameraViewManager.open(player, camera,
                source != null ? source : CameraViewSession.Source.valueOf(ui.source().name()),
                ui.range(), ui.ceiling(), ui.allowsConfigurationOf(camera));
    }

    /** Turns or zooms the viewed camera when the viewer may control it. */
    private static void steer(ServerPlayer player, java.util.function.Consumer<SecurityCameraBlockEntity> action) {
        CameraViewSession session = CameraViewManager.sessionOf(player);
        // Checks run in this order: the rate limiter, which is consulted for every look or zoom
        // packet even without a session, then an open session, then an access level that allows
        // control.
        if (!PacketRateLimiter.allow(player) || session == null || !session.accessLevel().canControl()) {
            return;
        }
        SecurityCameraBlockEntity camera = cameraEntity(player, session.camera());
        if (camera != null) {
            action.accept(camera);
            // After the turn or zoom, the camera is marked as manually controlled and the session
            // is stamped with the game time of the camera's level.
            camera.noteManualControl();
            session.noteInput(camera.getLevel().getGameTime());
        }
    }

    /**
     * Changes or reads one module slot; needs both the stored record and a loaded block entity,
     * then administer level, UI permission to configure this camera, and a valid password, in that
     * order.
     */
    private static void moduleAction(ServerPlayer player, ModuleActionC2S payload) {
        CameraRecord record = CameraNetworkData.get(player.level().getServer()).camera(payload.camera());
        SecurityCameraBlockEntity camera = cameraEntity(player, payload.camera());
        if (record == null || camera == null) {
            CMLang.sendError(player, "cameramonitoring.message.camera_unknown");
            return;
        }
        if (!record.access().levelOf(player).canAdminister()
                || !UiSessions.require(player).allowsConfigurationOf(payload.camera())) {
            CMLang.sendError(player, "cameramonitoring.message.access_denied");
            return;
        }
        if (!AuthSessions.isAuthenticated(player, payload.camera(), record.access())) {
            // Recorded like /cm modules does, so the right password reopens the module configuration;
            // the UI's source, range and ceiling stay.
            UiSessions.Context ui = UiSessions.require(player);
            // The new context copies the current UI and sets only the camera as the configuration
            // scope, the field authenticate reads for CAMERA_CONFIG.
            UiSessions.set(player, new UiSessions.Context(ui.source(), ui.device(), ui.ceiling(), ui.range(),
                    ui.allowConfiguration(), Optional.of(payload.camera())));
            requestPassword(player, payload.camera(), record.name(), true);
            return;
        }
        // REQUEST_SETTINGS changes nothing and only falls through to the reply below.
        switch (payload.action()) {
            case APPLY_SETTINGS -> camera.updateModuleSettings(payload.slot(), payload.settings());
            case SET_ENABLED -> camera.setModuleEnabled(payload.slot(), payload.enabled());
            case REQUEST_SETTINGS -> {
            }
        }
        // Only the two changing actions are logged.
        if (payload.action() != NetEnums.ModuleAction.REQUEST_SETTINGS) {
            CameraNetworkData.get(player.level().getServer()).log(player.level(), record, LogType.MODULE_CONFIGURED,
                    player.getGameProfile().name(), record.name());
        }
        // The reply always reflects the slot's state after the action; an empty slot is reported
        // as EMPTY_MODULE with an empty tag and disabled.
        ModuleInstance module = camera.module(payload.slot());
        ServerPlayNetworking.send(player, new ModuleSettingsS2C(payload.camera(), payload.slot(),
                module == null ? EMPTY_MODULE : module.id(),
                module == null ? new CompoundTag() : module.settings().copy(), module != null && module.isEnabled()));
    }

    /**
     * Needs administer level on the camera record and a valid password; unlike moduleAction,
     * neither the UI's permission nor a loaded block entity is required, and only the aim and
     * hardware actions use the entity.
     */
    private static void cameraAdmin(ServerPlayer player, CameraAdminC2S payload) {
        CameraNetworkData data = CameraNetworkData.get(player.level().getServer());
        CameraRecord camera = data.camera(payload.camera());
        if (camera == null || !camera.access().levelOf(player).canAdminister()) {
            CMLang.sendError(player, "cameramonitoring.message.access_denied");
            return;
        }
        if (!AuthSessions.isAuthenticated(player, camera.pos(), camera.access())) {
            requestPassword(player, camera.pos(), camera.name(), true);
            return;
        }
        String actor = player.getGameProfile().name();
        SecurityCameraBlockEntity entity = cameraEntity(player, payload.camera());
        // Each action yields the log type to record, or null for none: a rejected name, a
        // too-short password, an unknown user, and the default access, aim and hardware actions
        // all yield null.
        LogType logged = switch (payload.action()) {
            case RENAME -> {
                String name = cleanName(player, payload.text());
                if (name == null) {
                    yield null;
                }
                camera.setName(name);
                yield LogType.CAMERA_RENAMED;
            }
            case SET_ENABLED -> {
                camera.setEnabled(payload.flag());
                yield payload.flag() ? LogType.CAMERA_ENABLED : LogType.CAMERA_DISABLED;
            }
            case SET_LINKED -> {
                camera.setLinked(payload.flag());
                yield payload.flag() ? LogType.CAMERA_RELINKED : LogType.CAMERA_UNLINKED;
            }
            case SET_PASSWORD -> setPassword(player, camera.access(), camera.pos(), payload.text())
                    ? LogType.PASSWORD_CHANGED : null;
            case CLEAR_PASSWORD -> {
                camera.access().setPassword(null);
                AuthSessions.clearDevice(camera.pos());
                yield LogType.PASSWORD_CLEARED;
            }
            case SET_DEFAULT_ACCESS -> {
                camera.access().setDefaultLevel(payload.level());
                yield null;
            }
            // Adding or updating and removing a user share setUser; removal passes a null level.
            case SET_USER_ACCESS, REMOVE_USER -> setUser(player, camera.access(), payload.text(),
                    payload.action() == NetEnums.CameraAdminAction.REMOVE_USER ? null : payload.level());
            case STORE_HOME -> {
                if (entity != null) {
                    entity.orientation().storeHome();
                    entity.setChanged();
                }
                yield null;
            }
            case RESET_AIM -> {
                if (entity != null) {
                    entity.orientation().returnHome();
                }
                yield null;
            }
            case OPEN_HARDWARE -> {
                // markRemote runs only when tryOpen succeeded and the player's open menu is now a
                // CameraMenu.
                if (entity != null && CameraMenu.tryOpen(player, entity) && player.containerMenu instanceof CameraMenu menu) {
                    menu.markRemote();
                }
                yield null;
            }
        };
        if (logged != null) {
            // User changes log the typed name; every other entry logs the camera's name as it is
            // after the action, so a rename logs the new name.
            String secondary = logged == LogType.USER_UPDATED || logged == LogType.USER_REMOVED
                    ? payload.text() : camera.name();
            data.log(player.level(), camera, logged, actor, secondary);
        }
        // After any action, a camera that is disabled or unlinked has every view session on it
        // closed.
        if (!camera.isEnabled() || !camera.isLinked()) {
            CameraViewManager.closeSessionsFor(player.level().getServer(), camera.pos());
        }
        // The data is marked dirty and the details and station camera list are resent whether or
        // not the action changed anything.
        data.setDirty();
        sendDetails(player, camera);
        StationAccess.refresh(player, UiSessions.require(player).ceiling());
    }

    /** A device name typed by an admin, trimmed and with '§' blanked; null, after telling the player, when unfit. */
    private static @Nullable String cleanName(ServerPlayer player, String text) {
        // Trims, then checks the length before blanking, and the blanking keeps the length, so for
        // example "  Gate  " becomes "Gate" while an empty or 33-character name is rejected.
        String name = text.trim();
        if (name.isEmpty() || name.length() > 32) {
            CMLang.sendError(player, "cameramonitoring.command.bad_name");
            return null;
        }
        return name.replace('§', ' ');
    }

    /** Sets a device's password and ends its sessions; false, after telling the player, when it is too short. */
    private static boolean setPassword(ServerPlayer player, AccessControl access, GlobalPos pos, String password) {
        // The minimum length comes from the server config; clearing the device's sessions after
        // the change makes everyone authenticated with the old password enter the new one.
        if (password.length() < CMServerConfig.CONFIG.minPasswordLength.get()) {
            CMLang.sendError(player, "cameramonitoring.message.password_too_short");
            return false;
        }
        access.setPassword(password);
        AuthSessions.clearDevice(pos);
        return true;
    }

    /**
     * Sets ({@code level} non-null) or removes a user, found by name among online players and known
     * users; the log type, or null when the name is unknown.
     */
    private static LogType setUser(ServerPlayer player, AccessControl access, String name, AccessLevel level) {
        // An online player is found first; otherwise the first stored user whose name matches
        // case-insensitively is taken, so only names already known to this access list work for
        // offline players.
        ServerPlayer online = player.level().getServer().getPlayerList().getPlayerByName(name);
        UUID id = online != null ? online.getUUID() : access.userNames().entrySet().stream()
                .filter(entry -> entry.getValue().equalsIgnoreCase(name)).map(Map.Entry::getKey).findFirst().orElse(null);
        if (id == null) {
            CMLang.sendError(player, "cameramonitoring.message.player_unknown");
            return null;
        }
        if (level == null) {
            access.removeUser(id);
            return LogType.USER_REMOVED;
        }
        // An online player is stored under their profile name; an offline match is stored under
        // the name as typed, so "steve" matching a stored "Steve" replaces it with "steve".
        access.setUser(id, online != null ? online.getGameProfile().name() : name, level);
        return LogType.USER_UPDATED;
    }

    /**
     * Sends the access settings: the default level, whether a password is set, and the entries
     * built by AccessEntry.from.
     */
    private static void sendDetails(ServerPlayer player, CameraRecord camera) {
        ServerPlayNetworking.send(player, new CameraDetailsS2C(camera.pos(), camera.access().defaultLevel(),
                camera.access().hasPassword(), AccessEntry.from(camera.access())));
    }

    /**
     * CAMERA_LIST and GLOBAL_LOG need no target and no access check; CAMERA_DETAILS and every
     * other kind need a camera the player canView, else the request is dropped with no reply.
     */
    private static void sync(ServerPlayer player, RequestSyncC2S payload) {
        CameraNetworkData data = CameraNetworkData.get(player.level().getServer());
        if (payload.kind() == NetEnums.SyncKind.CAMERA_LIST) {
            StationAccess.refresh(player, UiSessions.require(player).ceiling());
            return;
        }
        if (payload.kind() == NetEnums.SyncKind.GLOBAL_LOG) {
            // The global log is sent without a target, taken through recent(512).
            ServerPlayNetworking.send(player, new EventLogS2C(Optional.empty(), data.globalLog().recent(512)));
            return;
        }
        CameraRecord camera = payload.target().map(data::camera).orElse(null);
        if (camera == null || !camera.access().levelOf(player).canView()) {
            return;
        }
        if (payload.kind() == NetEnums.SyncKind.CAMERA_DETAILS) {
            sendDetails(player, camera);
        } else {
            ServerPlayNetworking.send(player, new EventLogS2C(payload.target(), camera.log().recent(512)));
        }
    }

    private static void screenAdmin(ServerPlayer player, ScreenAdminC2S payload) {
        // A screen that ScreenAccess cannot find ends the request silently; one the player may not
        // configure gets an error.
        MonitorScreenBlockEntity screen = ScreenAccess.screenAt(player, payload.screen());
        if (screen == null) {
            return;
        }
        if (!ScreenAccess.canConfigure(player, screen)) {
            CMLang.sendError(player, "cameramonitoring.message.screen_not_yours");
            return;
        }
        GlobalPos camera = payload.camera().orElse(null);
        // Computed once for all actions: linking and adding to rotation need a camera the player
        // may link, while removal from rotation only needs a camera to be given.
        boolean linkable = camera != null && ScreenAccess.canLink(player, camera);
        switch (payload.action()) {
            case LINK_CAMERA -> {
                if (linkable) {
                    screen.setCamera(camera);
                }
            }
            case CLEAR_CAMERA -> screen.setCamera(null);
            // The two integer fields serve as width and height here, as a rate, a hold time or,
            // compared with zero, a flag for the other actions.
            case SET_SIZE -> screen.setSize(payload.first(), payload.second());
            case SET_REFRESH -> screen.setRefreshHz(payload.first());
            case SET_AUTO_SWITCH -> screen.setAutoSwitch(payload.first() != 0);
            case ADD_TO_ROTATION -> {
                if (linkable) {
                    screen.addToRotation(camera);
                }
            }
            case REMOVE_FROM_ROTATION -> {
                if (camera != null) {
                    screen.removeFromRotation(camera);
                }
            }
            case SET_HOLD -> screen.setHoldSeconds(payload.first());
            case SET_CYCLE -> screen.setCycleWhenQuiet(payload.first() != 0);
        }
        // The denial is reported after the switch, so a refused link or add leaves the screen
        // unchanged but still gets the refreshed configuration below.
        if ((payload.action() == NetEnums.ScreenAdminAction.LINK_CAMERA
                || payload.action() == NetEnums.ScreenAdminAction.ADD_TO_ROTATION) && !linkable) {
            CMLang.sendError(player, "cameramonitoring.message.access_denied");
        }
        // The reply always resends the full configuration, with the cameras the player can reach
        // at ADMIN level as the linkable list.
        sendOpenScreenConfig(player, payload.screen(), screen, StationAccess.snapshotsFor(player, AccessLevel.ADMIN));
    }

    private static void stationAdmin(ServerPlayer player, StationAdminC2S payload) {
        // Needs administer level on the station; there is no password check, no log entry and no
        // reply payload here, and rejected names, short passwords and unknown users reach the
        // player only through the error messages of the helpers.
        CameraNetworkData data = CameraNetworkData.get(player.level().getServer());
        StationRecord station = data.station(payload.station());
        if (station == null || !station.access().levelOf(player).canAdminister()) {
            CMLang.sendError(player, "cameramonitoring.message.access_denied");
            return;
        }
        switch (payload.action()) {
            case RENAME -> {
                String name = cleanName(player, payload.text());
                if (name != null) {
                    station.setName(name);
                }
            }
            case SET_PASSWORD -> setPassword(player, station.access(), station.pos(), payload.text());
            case CLEAR_PASSWORD -> {
                station.access().setPassword(null);
                AuthSessions.clearDevice(station.pos());
            }
            case SET_DEFAULT_ACCESS -> station.access().setDefaultLevel(payload.level());
            case SET_USER_ACCESS -> setUser(player, station.access(), payload.text(), payload.level());
            case REMOVE_USER -> setUser(player, station.access(), payload.text(), null);
        }
        data.setDirty();
    }

    /** The loaded camera block entity at a position, or null. */
    private static SecurityCameraBlockEntity cameraEntity(ServerPlayer player, GlobalPos pos) {
        // Returns null when the dimension has no level, the position is not loaded, or the block
        // entity there is not a camera; checking isLoaded first keeps unloaded positions from
        // reaching getBlockEntity.
        ServerLevel level = player.level().getServer().getLevel(pos.dimension());
        return level != null && level.isLoaded(pos.pos())
                && level.getBlockEntity(pos.pos()) instanceof SecurityCameraBlockEntity camera ? camera : null;
    }
}
