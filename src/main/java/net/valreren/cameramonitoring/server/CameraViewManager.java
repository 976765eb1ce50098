package net.valreren.cameramonitoring.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.blockentity.SecurityCameraBlockEntity;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.entity.CameraDecoyEntity;
import net.valreren.cameramonitoring.entity.CameraViewEntity;
import net.valreren.cameramonitoring.events.LogType;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.module.ModuleInstance;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.registry.CMSounds;
import net.valreren.cameramonitoring.security.AccessLevel;
import net.valreren.cameramonitoring.security.AuthSessions;
import net.valreren.cameramonitoring.util.CMLang;

import org.jetbrains.annotations.Nullable;

/**
 * Owns all active {@link CameraViewSession}s and moves players in and out of
 * camera views:
 *
 * <ol>
 *   <li>the player is switched to spectator,</li>
 *   <li>a {@link CameraViewEntity} anchor is spawned at the camera lens,</li>
 *   <li>the player is moved onto it and their camera is set to it.</li>
 * </ol>
 *
 * The hand-off completes once the client has the anchor chunk, or after
 * {@link #MAX_WAIT_TICKS}. On close the player returns to the position and
 * game mode they left.
 */
public final class CameraViewManager {
    private CameraViewManager() {
    }

    /**
     * At most one session per player, since sessions are keyed by player UUID. An entry exists
     * from just before the operator is moved onto the anchor until close or discardOrphan removes
     * it.
     */
    private static final Map<UUID, CameraViewSession> SESSIONS = new HashMap<>();
    /** Sessions waiting for the client to have the anchor chunk, with the ticks waited so far. */
    private static final Map<UUID, Integer> PENDING = new HashMap<>();

    /** Server ticks a hand-off may wait for the client to have the anchor chunk. */
    static final int MAX_WAIT_TICKS = 100;

    /**
     * Returns null when the player has no camera view open.
     */
    @Nullable
    public static CameraViewSession sessionOf(ServerPlayer player) {
        return SESSIONS.get(player.getUUID());
    }

    public static boolean isViewing(ServerPlayer player) {
        return SESSIONS.containsKey(player.getUUID());
    }

    public static int activeSessions() {
        return SESSIONS.size();
    }

    /**
     * Opens a view of {@code cameraPos} for {@code player}.
     *
     * @param rangeLimit      maximum operator-to-camera distance allowed by the
     *                        opening device, or a negative value for no limit
     * @param accessCeiling   the most the player may use the camera as
     * @param allowConfiguration whether the player may reach the settings screens
     * @return true if the feed started
     */
    public static boolean open(ServerPlayer player, GlobalPos cameraPos, CameraViewSession.Source source,
            int rangeLimit, AccessLevel accessCeiling, boolean allowConfiguration) {
        // Body cams are handled separately.
        if (BodyCams.isBodyCam(cameraPos)) {
            // Returns before any lookup or access check below, so the body-cam path applies only
            // its own rules.
            return BodyCams.watch(player, cameraPos, rangeLimit);
        }
        MinecraftServer server = serverOf(player);
        CameraNetworkData data = CameraNetworkData.get(server);
        CameraRecord record = data.camera(cameraPos);

        // Access control happens before any state change.
        if (record == null) {
            CMLang.sendError(player, "cameramonitoring.message.camera_unknown");
            return false;
        }
        AccessLevel actual = record.access().levelOf(player);
        if (!actual.canView() || !record.isLinked()) {
            deny(player, data, record);
            return false;
        }
        // The view is not opened here. It only starts if open is called again after the password
        // is accepted.
        if (!AuthSessions.isAuthenticated(player, cameraPos, record.access())) {
            CMNetwork.requestPassword(player, cameraPos, record.name(), false);
            return false;
        }
        if (!record.isEnabled()) {
            CMLang.sendError(player, "cameramonitoring.message.camera_disabled");
            return false;
        }
        // While already viewing, dimension and distance are measured from the operator's return point.
        CameraViewSession enclosing = SESSIONS.get(player.getUUID());
        // An operator already viewing stands at the lens. Measuring from there would let them
        // chain cameras further and further from their body.
        ResourceKey<Level> opDim = enclosing != null
                ? enclosing.returnDimension()
                : player.level().dimension();
        Vec3 opPos = enclosing != null
                ? new Vec3(enclosing.returnX(), enclosing.returnY(), enclosing.returnZ())
                : player.position();
        boolean sameDimension = opDim.equals(cameraPos.dimension());
        if (!sameDimension && !CMServerConfig.CONFIG.allowCrossDimensionViewing.get()) {
            CMLang.sendError(player, "cameramonitoring.message.wrong_dimension");
            return false;
        }
        ServerLevel cameraLevel = server.getLevel(cameraPos.dimension());
        if (cameraLevel == null) {
            CMLang.sendError(player, "cameramonitoring.message.camera_unreachable");
            return false;
        }
        // Distance limits apply only within one dimension, so cross-dimension views are never
        // range-checked. A camera at block (10, 64, -3) is measured from its centre (10.5, 64.5,
        // -2.5).
        if (sameDimension) {
            double distance = opPos.distanceTo(new Vec3(
                    cameraPos.pos().getX() + 0.5, cameraPos.pos().getY() + 0.5, cameraPos.pos().getZ() + 0.5));
            int maxDistance = CMServerConfig.CONFIG.maxViewDistance.get();
            // A negative config value disables the server-wide limit, in the same way a negative
            // rangeLimit disables the device limit.
            if (maxDistance >= 0 && distance > maxDistance) {
                CMLang.sendError(player, "cameramonitoring.message.too_far");
                return false;
            }
            if (rangeLimit >= 0 && distance > rangeLimit) {
                CMLang.sendError(player, "cameramonitoring.message.out_of_device_range");
                return false;
            }
        }

        // Loading the chunk first stops getBlockEntity from returning null just because the camera
        // chunk is not loaded.
        cameraLevel.getChunk(cameraPos.pos()); // make sure the block entity is loaded
        if (!(cameraLevel.getBlockEntity(cameraPos.pos()) instanceof SecurityCameraBlockEntity camera)) {
            CMLang.sendError(player, "cameramonitoring.message.camera_unreachable");
            return false;
        }

        // This must run before the session is built. It teleports the player back and restores
        // their game mode, so the new session captures their real body position and mode, not the
        // previous lens and spectator.
        close(player, false); // never stack two views

        // Never grant more than the ceiling allows.
        AccessLevel effective = accessCeiling.ordinal() < actual.ordinal() ? accessCeiling : actual;
        CameraViewSession session = new CameraViewSession(
                player.getUUID(), cameraPos, source, effective,
                allowConfiguration && effective.canAdminister(),
                player.level().dimension(), player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot(), player.gameMode.getGameModeForPlayer());
        // This also sets the last-input time, so the idle timeout counts from the moment of
        // opening.
        session.setStartedGameTime(cameraLevel.getGameTime());
        Vec3 lens = camera.lensPosition();
        CameraViewEntity anchor = CameraViewEntity.create(cameraLevel, lens, cameraPos.pos(), player.getUUID());
        // If the anchor cannot spawn, nothing has been persisted or changed yet. Only a view the
        // player was already in has been closed above, so its client is told it ended.
        if (!cameraLevel.addFreshEntity(anchor)) {
            CMLang.sendError(player, "cameramonitoring.message.camera_unreachable");
            if (enclosing != null) {
                CMNetwork.sendViewEnd(player);
            }
            return false;
        }
        session.setViewEntityId(anchor.getId());

        // Persist the return point so an interrupted session can be restored.
        persisted(player).put(CameraViewSession.PERSIST_KEY, session.saveRestoreData());

        // A decoy stands in for the operator's body where they left it.
        ServerLevel bodyLevel = levelOf(player);
        CameraDecoyEntity decoy = CameraDecoyEntity.create(bodyLevel, player);
        // A missing decoy is tolerated. Its id stays -1, and removeDecoy skips it.
        if (bodyLevel.addFreshEntity(decoy)) {
            session.setDecoyEntityId(decoy.getId());
        }

        player.setGameMode(GameType.SPECTATOR);
        // Face the direction the camera points.
        player.setYRot(camera.orientation().yaw());
        player.setXRot(camera.orientation().pitch());
        // Registered before the teleport so that close(player, true) can undo everything if the
        // teleport fails.
        SESSIONS.put(player.getUUID(), session);
        // Paired with removeViewer in close, which also runs when the teleport below fails.
        camera.addViewer();

        // Move the operator onto the anchor at the lens.
        moveTo(player, cameraLevel, anchor.getX(), anchor.getY(), anchor.getZ(),
                camera.orientation().yaw(), camera.orientation().pitch());
        // If the move did not land the operator in the camera's level, undo everything.
        if (levelOf(player) != cameraLevel) {
            CMLang.sendError(player, "cameramonitoring.message.camera_unreachable");
            close(player, true); // unwind: despawns the anchor, restores the operator
            return false;
        }
        applyModuleEffects(player, camera, session);
        // A crash while viewing leaves the granted night vision in the player's saved data, so the
        // restore point notes it for restoreAfterCrash.
        persisted(player).getCompoundOrEmpty(CameraViewSession.PERSIST_KEY)
                .putBoolean(CameraViewSession.NIGHT_VISION_KEY, session.grantedNightVision());

        // If the client already has the anchor chunk, the hand-off happens now. Otherwise it waits
        // in PENDING with a count of 0.
        if (clientHas(player, anchor)) {
            startView(player, anchor, camera, session);
        } else {
            // Hand-off completes in tick() once the client has the anchor chunk.
            PENDING.put(player.getUUID(), 0);
        }

        cameraLevel.playSound(null, cameraPos.pos(), CMSounds.CAMERA_CONNECT.get(), SoundSource.BLOCKS, 0.5F, 1.0F);
        data.log(cameraLevel, record, source == CameraViewSession.Source.REMOTE ? LogType.REMOTE_ACCESS : LogType.ACCESS_GRANTED,
                nameOf(player), record.name());
        return true;
    }

    /** Points the player's camera at the anchor and tells the client the view started. */
    private static void startView(ServerPlayer player, CameraViewEntity anchor, SecurityCameraBlockEntity camera,
            CameraViewSession session) {
        // Clears any pending entry so startPendingViews does not start the view a second time.
        PENDING.remove(player.getUUID());
        player.setCamera(anchor);
        CMNetwork.sendViewStart(player, camera, session);
    }

    private static void deny(ServerPlayer player, CameraNetworkData data, CameraRecord camera) {
        CMLang.sendError(player, "cameramonitoring.message.access_denied");
        ServerLevel level = levelOf(player);
        level.playSound(null, player.blockPosition(), CMSounds.ACCESS_DENIED.get(), SoundSource.PLAYERS, 0.6F, 1.0F);
        data.log(level, camera, LogType.ACCESS_DENIED, nameOf(player), camera.name());
    }

    /** Applies any vision modules; night vision is only removed again if it was granted here. */
    private static void applyModuleEffects(ServerPlayer player, SecurityCameraBlockEntity camera,
            CameraViewSession session) {
        // Infrared takes precedence and applies at any time of day. Night vision the player
        // already had is left alone and never marked as granted, so close will not strip it. The
        // effect has an infinite duration and is ambient, with no particles and no icon.
        if (camera.findActiveModule(CameraModuleTypes.INFRARED) != null && !player.hasEffect(MobEffects.NIGHT_VISION)) {
            player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, MobEffectInstance.INFINITE_DURATION, 0,
                    true, false, false));
            session.setGrantedNightVision(true);
        } else {
            ModuleInstance nightVision =
                    camera.findActiveModule(CameraModuleTypes.NIGHT_VISION);
            if (nightVision != null && !player.hasEffect(MobEffects.NIGHT_VISION)) {
                // Honour the module's "only at night" mode against the camera's level.
                boolean onlyAtNight = CameraModuleTypes.NIGHT_VISION.onlyAtNight(nightVision);
                // If the camera has no level, it counts as day, so an "only at night" module
                // grants nothing.
                boolean isNight = camera.getLevel() != null && !camera.getLevel().isBrightOutside();
                if (!onlyAtNight || isNight) {
                    player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION,
                            MobEffectInstance.INFINITE_DURATION, 0, true, false, false));
                    session.setGrantedNightVision(true);
                }
            }
        }
    }

    /**
     * Removes night vision only if this session granted it.
     */
    private static void clearModuleEffects(ServerPlayer player, CameraViewSession session) {
        if (session.grantedNightVision()) {
            player.removeEffect(MobEffects.NIGHT_VISION);
            session.setGrantedNightVision(false);
        }
    }

    /** Tears down the session (idempotent), restoring the player. */
    public static void close(ServerPlayer player, boolean notifyClient) {
        // Stop a body-cam view too, if there is one.
        if (BodyCams.isWatching(player)) {
            BodyCams.stop(player, notifyClient);
        }
        PENDING.remove(player.getUUID());
        CameraViewSession session = SESSIONS.remove(player.getUUID());
        if (session != null) {
            MinecraftServer server = serverOf(player);
            ServerLevel cameraLevel = server.getLevel(session.camera().dimension());
            if (cameraLevel != null) {
                Entity anchor = cameraLevel.getEntity(session.viewEntityId());
                if (anchor instanceof CameraViewEntity) {
                    anchor.discard();
                }
                if (cameraLevel.getBlockEntity(session.cameraPos()) instanceof SecurityCameraBlockEntity camera) {
                    camera.removeViewer();
                }
                cameraLevel.playSound(null, session.cameraPos(), CMSounds.CAMERA_DISCONNECT.get(), SoundSource.BLOCKS, 0.4F, 1.0F);
            }

            removeDecoy(server, session);

            // The camera target is reset before the teleport back, so the client view follows the
            // player again.
            player.setCamera(null);
            clearModuleEffects(player, session);
            restore(player, session);
            // The restore point is removed only after the player has been restored. If an earlier
            // step throws, the record survives for restoreAfterCrash.
            persisted(player).remove(CameraViewSession.PERSIST_KEY);
            if (notifyClient) {
                CMNetwork.sendViewEnd(player);
            }
        }
    }

    /** Removes a session whose player is no longer online. */
    private static void discardOrphan(MinecraftServer server, UUID playerId) {
        PENDING.remove(playerId);
        CameraViewSession session = SESSIONS.remove(playerId);
        if (session != null) {
            removeDecoy(server, session);
            ServerLevel cameraLevel = server.getLevel(session.camera().dimension());
            if (cameraLevel != null) {
                Entity anchor = cameraLevel.getEntity(session.viewEntityId());
                if (anchor instanceof CameraViewEntity) {
                    anchor.discard();
                }
                if (cameraLevel.getBlockEntity(session.cameraPos()) instanceof SecurityCameraBlockEntity camera) {
                    camera.removeViewer();
                }
            }
        }
    }

    private static void removeDecoy(MinecraftServer server, CameraViewSession session) {
        // An id of -1 means there is no decoy. Resetting the id to -1 afterwards makes repeated
        // calls do nothing.
        if (session.decoyEntityId() >= 0) {
            ServerLevel bodyLevel = server.getLevel(session.returnDimension());
            if (bodyLevel != null) {
                Entity decoy = bodyLevel.getEntity(session.decoyEntityId());
                if (decoy instanceof CameraDecoyEntity) {
                    decoy.discard();
                }
            }
            session.setDecoyEntityId(-1);
        }
    }

    static void restore(ServerPlayer player, CameraViewSession session) {
        ServerLevel returnLevel = serverOf(player).getLevel(session.returnDimension());
        // If the return dimension no longer exists, the player goes to the overworld at the same
        // coordinates.
        if (returnLevel == null) {
            returnLevel = serverOf(player).overworld();
        }
        moveTo(player, returnLevel, session.returnX(), session.returnY(), session.returnZ(),
                session.returnYaw(), session.returnPitch());
        player.setGameMode(session.returnGameType());
    }

    /** Recovers a player whose previous session was interrupted. */
    public static void restoreAfterCrash(ServerPlayer player) {
        CompoundTag data = persisted(player);
        if (!data.contains(CameraViewSession.PERSIST_KEY)) {
            return;
        }
        CameraViewSession.RestorePoint point = CameraViewSession.loadRestoreData(
                data.getCompoundOrEmpty(CameraViewSession.PERSIST_KEY));
        if (data.getCompoundOrEmpty(CameraViewSession.PERSIST_KEY)
                .getBooleanOr(CameraViewSession.NIGHT_VISION_KEY, false)) {
            player.removeEffect(MobEffects.NIGHT_VISION);
        }
        // The key is removed before validation, so an unreadable record is dropped rather than
        // retried on every login. A null point leaves the player where they are.
        data.remove(CameraViewSession.PERSIST_KEY);
        if (point == null) {
            return;
        }
        ServerLevel level = serverOf(player).getLevel(point.dimension());
        if (level == null) {
            level = serverOf(player).overworld();
        }
        // Reset any leftover camera target.
        player.setCamera(null);
        moveTo(player, level, point.x(), point.y(), point.z(), point.yaw(), point.pitch());
        player.setGameMode(point.gameType());
        CameraMonitoring.LOGGER.info("Restored {} from an interrupted camera session", nameOf(player));
        CMLang.sendInfo(player, "cameramonitoring.message.session_restored");
    }

    /** Force-closes every view of the given camera. */
    public static void closeSessionsFor(MinecraftServer server, GlobalPos camera) {
        // Ids are collected first because close and discardOrphan remove from SESSIONS, and doing
        // that while iterating would throw ConcurrentModificationException.
        List<UUID> affected = new ArrayList<>();
        for (Map.Entry<UUID, CameraViewSession> entry : SESSIONS.entrySet()) {
            if (entry.getValue().camera().equals(camera)) {
                affected.add(entry.getKey());
            }
        }
        for (UUID id : affected) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                CMLang.sendError(player, "cameramonitoring.message.feed_lost");
                close(player, true);
            } else {
                discardOrphan(server, id);
            }
        }
    }

    public static void closeAll(MinecraftServer server) {
        BodyCams.closeAll(server);
        // Iterates over a copy, because closing a session removes it from SESSIONS.
        for (UUID id : new ArrayList<>(SESSIONS.keySet())) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                close(player, true);
            } else {
                discardOrphan(server, id);
            }
        }
    }

    /** Per-tick housekeeping: timeouts, revalidation, deferred hand-off. */
    public static void tick(MinecraftServer server) {
        BodyCams.tick(server);
        // Pending hand-offs are handled before the checks below. A pending view whose anchor has
        // gone is then closed in the same tick.
        startPendingViews(server);
        if (SESSIONS.isEmpty()) {
            return;
        }
        // Converts seconds to ticks at 20 per second, for example 300 s to 6000 ticks. The 20L
        // multiplier keeps the arithmetic in long.
        long timeoutTicks = CMServerConfig.CONFIG.viewSessionTimeoutSeconds.get() * 20L;
        List<UUID> toClose = new ArrayList<>();
        for (Map.Entry<UUID, CameraViewSession> entry : SESSIONS.entrySet()) {
            try {
                CameraViewSession session = entry.getValue();
                ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
                if (player == null) {
                    toClose.add(entry.getKey());
                    continue;
                }
                ServerLevel cameraLevel = server.getLevel(session.camera().dimension());
                if (cameraLevel == null) {
                    toClose.add(entry.getKey());
                    continue;
                }
                // Compared against the camera level's game time, so noteInput must be given that
                // same level's time.
                if (cameraLevel.getGameTime() - session.lastInputGameTime() > timeoutTicks) {
                    CMLang.sendInfo(player, "cameramonitoring.message.session_timeout");
                    toClose.add(entry.getKey());
                    continue;
                }
                // Permissions may change while viewing; revalidate every tick.
                CameraRecord camera = CameraNetworkData.get(server).camera(session.camera());
                // The view is revalidated only against the camera record and the player's view
                // level. Authentication and range are not checked again here.
                if (camera == null || !camera.isEnabled() || !camera.isLinked()
                        || !camera.access().levelOf(player).canView()) {
                    CMLang.sendError(player, "cameramonitoring.message.feed_lost");
                    toClose.add(entry.getKey());
                    continue;
                }
                if (!(cameraLevel.getEntity(session.viewEntityId()) instanceof CameraViewEntity)) {
                    toClose.add(entry.getKey());
                }
            } catch (RuntimeException e) {
                // A failing session is closed so the other sessions keep running.
                CameraMonitoring.LOGGER.error("Camera Monitoring: closing a camera feed that failed its tick", e);
                toClose.add(entry.getKey());
            }
        }
        // Closing is deferred until after the loop for the same ConcurrentModificationException
        // reason as in closeSessionsFor.
        for (UUID id : toClose) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                close(player, true);
            } else {
                discardOrphan(server, id);
            }
        }
    }

    private static void startPendingViews(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }
        // Iterates over a copy, because startView and the removals below modify PENDING.
        for (UUID id : new ArrayList<>(PENDING.keySet())) {
            CameraViewSession session = SESSIONS.get(id);
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            ServerLevel cameraLevel = session == null ? null : server.getLevel(session.camera().dimension());
            if (player == null || cameraLevel == null) {
                PENDING.remove(id);
                continue;
            }
            // While the anchor or camera cannot be resolved, no waiting ticks are counted.
            if (!(cameraLevel.getEntity(session.viewEntityId()) instanceof CameraViewEntity anchor)
                    || !(cameraLevel.getBlockEntity(session.cameraPos()) instanceof SecurityCameraBlockEntity camera)) {
                continue; // anchor or camera not available yet; keep waiting
            }
            // The first counted tick yields 1, so without the chunk the view starts on the 101st
            // counted tick.
            int ticks = PENDING.merge(id, 1, Integer::sum);
            // Hand off once the client has the anchor chunk, or after
            // MAX_WAIT_TICKS so the player is not left waiting forever.
            if (clientHas(player, anchor) || ticks > MAX_WAIT_TICKS) {
                startView(player, anchor, camera, session);
            }
        }
    }

    static MinecraftServer serverOf(ServerPlayer player) {
        return player.level().getServer();
    }

    static ServerLevel levelOf(ServerPlayer player) {
        return player.level();
    }

    static String nameOf(ServerPlayer player) {
        return player.getGameProfile().name();
    }

    static CompoundTag persisted(ServerPlayer player) {
        return PersistentPlayerData.of(player);
    }

    /** Teleports the player to the given level, position and rotation. */
    static void moveTo(ServerPlayer player, ServerLevel level,
            double x, double y, double z, float yRot, float xRot) {
        // The empty set means the coordinates and rotation are absolute, not relative to the
        // current position.
        player.teleportTo(level, x, y, z, Set.of(), yRot, xRot, false);
    }

    /** Whether the player's client has received the chunk the entity is in. */
    static boolean clientHas(ServerPlayer player, Entity entity) {
        ChunkPos chunk = entity.chunkPosition();
        int x = chunk.x();
        int z = chunk.z();
        long key = ChunkPos.pack(x, z);
        // The chunk must be both inside the player's tracking view and no longer queued for
        // sending. Only then does the client have the anchor to attach its camera to.
        return player.getChunkTrackingView().contains(x, z)
                && !player.connection.chunkSender.isPending(key);
    }
}
