package net.valreren.cameramonitoring.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.valreren.cameramonitoring.camera.CameraSnapshot;
import net.valreren.cameramonitoring.camera.CameraStatus;
import net.valreren.cameramonitoring.camera.CameraType;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.entity.CameraDecoyEntity;
import net.valreren.cameramonitoring.item.BodyCameraItem;
import net.valreren.cameramonitoring.registry.CMSounds;
import net.valreren.cameramonitoring.security.AccessControl;
import net.valreren.cameramonitoring.security.AccessLevel;
import net.valreren.cameramonitoring.util.CMLang;

/**
 * Body cameras: powered body camera items worn by players, viewable like other cameras. Cameras are
 * addressed by a {@link GlobalPos}, so a wearer is exposed as a virtual position at
 * {@code y = }{@link #MARKER_Y}, with x/z derived from that player's UUID. The viewer's spectator
 * camera is attached to the wearer entity.
 */
public final class BodyCams {
    /** Sentinel height for a body-cam {@link GlobalPos}, far below any real world height. */
    private static final int MARKER_Y = -2048;
    /**
     * Keyed by viewer UUID, so a viewer has at most one body-cam session, while several viewers
     * may share one wearer.
     */
    private static final Map<UUID, Watch> WATCHING = new HashMap<>();

    private BodyCams() {
    }

    /**
     * Per-viewer session state. The wearer is held by UUID and looked up again each tick, so a
     * wearer who logs out or respawns is noticed rather than kept as a stale entity.
     */
    private static final class Watch {
        private final UUID wearer;
        private final CameraViewSession restore;
        private final int decoyId;
        /**
         * True from each move toward the wearer until the spectator camera is attached.
         */
        private boolean pending;
        /**
         * Ticks spent polling while pending; reset on every follow.
         */
        private int waited;
        /** The level the viewer was in when the spectator camera was attached. */
        private Object level;

        private Watch(UUID wearer, CameraViewSession restore, int decoyId) {
            this.wearer = wearer;
            this.restore = restore;
            this.decoyId = decoyId;
        }

        UUID wearer() {
            return wearer;
        }

        CameraViewSession restore() {
            return restore;
        }

        int decoyId() {
            return decoyId;
        }
    }

    /** True if this position is a body-cam virtual position. */
    public static boolean isBodyCam(GlobalPos pos) {
        // Only Y is checked, so this holds only while MARKER_Y stays outside any buildable height.
        return pos.pos().getY() == MARKER_Y;
    }

    /** True if the viewer is currently watching a body camera. */
    public static boolean isWatching(ServerPlayer player) {
        return WATCHING.containsKey(player.getUUID());
    }

    /** The stable virtual {@link GlobalPos} for a wearer, derived from their UUID halves. */
    private static GlobalPos posOf(ServerPlayer wearer) {
        UUID u = wearer.getUUID();
        // Folds the 64-bit half to 32 bits by XOR-ing its high and low words, then keeps 25 bits
        // (0..33554431), e.g. 0x0000000100000002 gives 2 ^ 1 = 3. Distinct UUIDs can still
        // collide, and watch() takes the first match.
        int x = (int) (u.getMostSignificantBits() ^ (u.getMostSignificantBits() >>> 32)) & 0x1FFFFFF;
        int z = (int) (u.getLeastSignificantBits() ^ (u.getLeastSignificantBits() >>> 32)) & 0x1FFFFFF;
        // The dimension follows the wearer's current level, so the same wearer's position changes
        // dimension as they travel.
        return GlobalPos.of(wearer.level().dimension(), new BlockPos(x, MARKER_Y, z));
    }

    /** The wearer's powered body camera, or {@link ItemStack#EMPTY} - first-found inventory scan. */
    private static ItemStack activeCamera(ServerPlayer player) {
        // When several powered cameras are carried, the lowest slot decides ownership.
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.getItem() instanceof BodyCameraItem && BodyCameraItem.isOn(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /** May {@code viewer} watch {@code wearer}'s camera: never their own body, and only as its owner or an operator. */
    private static boolean mayWatch(ServerPlayer viewer, ServerPlayer wearer, ItemStack cam) {
        // Identity comparison: a viewer is never offered their own body camera.
        return viewer != wearer && (viewer.getUUID().equals(BodyCameraItem.owner(cam)) || AccessControl.isOperator(viewer));
    }

    private static boolean crossDimensionAllowed() {
        return CMServerConfig.CONFIG.allowCrossDimensionViewing.get();
    }

    /** Snapshots of the body cams {@code viewer} may see, each seeded with its wearer's facing. */
    public static List<CameraSnapshot> snapshotsFor(ServerPlayer viewer) {
        List<CameraSnapshot> out = new ArrayList<>();
        for (ServerPlayer wearer : CameraViewManager.serverOf(viewer).getPlayerList().getPlayers()) {
            ItemStack cam = activeCamera(wearer);
            if (cam.isEmpty() || !mayWatch(viewer, wearer, cam)) {
                continue;
            }
            // Counts every session on this wearer, including ones still pending.
            int viewerCount = 0;
            for (Watch watch : WATCHING.values()) {
                viewerCount += watch.wearer().equals(wearer.getUUID()) ? 1 : 0;
            }
            out.add(new CameraSnapshot(posOf(wearer), CameraViewManager.nameOf(wearer) + " (Body Cam)", CameraType.STANDARD,
                CameraStatus.ONLINE, AccessLevel.VIEWER, List.of(), 0, false, false, 0, viewerCount,
                wearer.getYRot(), wearer.getXRot(), 1.0F, 1.0F, CameraViewManager.nameOf(wearer)));
        }
        return out;
    }

    /** Starts watching the wearer whose virtual position is {@code pos}. Returns false and sends the reason on denial. */
    public static boolean watch(ServerPlayer viewer, GlobalPos pos, int rangeLimit) {
        MinecraftServer server = CameraViewManager.serverOf(viewer);
        ServerPlayer wearer = null;
        for (ServerPlayer candidate : server.getPlayerList().getPlayers()) {
            // Only the block position is compared, because the dimension in a stored position goes
            // stale once the wearer changes level.
            if (posOf(candidate).pos().equals(pos.pos())) {
                wearer = candidate;
                break;
            }
        }
        ItemStack cam = wearer == null ? ItemStack.EMPTY : activeCamera(wearer);
        if (wearer == null || cam.isEmpty()) {
            CMLang.sendError(viewer, "cameramonitoring.message.camera_unreachable");
            return false;
        }
        if (!mayWatch(viewer, wearer, cam)) {
            CMLang.sendError(viewer, "cameramonitoring.message.access_denied");
            return false;
        }
        // Replace any current view first.
        CameraViewManager.close(viewer, true);
        boolean sameDimension = viewer.level().dimension().equals(wearer.level().dimension());
        if (!sameDimension && !crossDimensionAllowed()) {
            CMLang.sendError(viewer, "cameramonitoring.message.wrong_dimension");
            return false;
        }
        // Range limits apply only within one dimension. A negative limit disables that check.
        if (sameDimension) {
            double distance = viewer.position().distanceTo(wearer.position());
            int max = CMServerConfig.CONFIG.maxViewDistance.get();
            if (max >= 0 && distance > max) {
                CMLang.sendError(viewer, "cameramonitoring.message.too_far");
                return false;
            }
            if (rangeLimit >= 0 && distance > rangeLimit) {
                CMLang.sendError(viewer, "cameramonitoring.message.out_of_device_range");
                return false;
            }
        }
        // Captures position, facing and game mode before the switch to spectator, so stop() can
        // put the viewer back.
        CameraViewSession restore = new CameraViewSession(viewer.getUUID(), pos, CameraViewSession.Source.REMOTE, AccessLevel.VIEWER,
            false, viewer.level().dimension(), viewer.getX(), viewer.getY(), viewer.getZ(), viewer.getYRot(), viewer.getXRot(),
            viewer.gameMode.getGameModeForPlayer());
        // Stored on the player so the view can still be undone at the next login if the server
        // stops before stop() runs.
        CameraViewManager.persisted(viewer).put(CameraViewSession.PERSIST_KEY, restore.saveRestoreData());

        ServerLevel level = CameraViewManager.levelOf(viewer);
        CameraDecoyEntity decoy = CameraDecoyEntity.create(level, viewer);
        // -1 marks a decoy that failed to spawn; stop() then skips discarding it.
        int decoyId = level.addFreshEntity(decoy) ? decoy.getId() : -1;

        viewer.closeContainer();
        viewer.setGameMode(GameType.SPECTATOR);
        Watch watch = new Watch(wearer.getUUID(), restore, decoyId);
        // Registered before follow() so the failure path below can find and undo this session
        // through stop().
        WATCHING.put(viewer.getUUID(), watch);
        follow(viewer, wearer, watch);
        // Re-read: the move may not have put the viewer in the wearer's level.
        if (viewer.level() != wearer.level()) {
            CMLang.sendError(viewer, "cameramonitoring.message.camera_unreachable");
            stop(viewer, false);
            return false;
        }
        message(viewer, Component.translatable("cameramonitoring.message.body_camera_watching",
            CameraViewManager.nameOf(wearer)).withStyle(ChatFormatting.RED));
        level.playSound(null, viewer.blockPosition(), CMSounds.CAMERA_CONNECT.get(), SoundSource.PLAYERS, 0.5F, 1.0F);
        return true;
    }

    /** Moves the viewer to the wearer and (re)arms the spectator-camera handoff. */
    private static void follow(ServerPlayer viewer, ServerPlayer wearer, Watch watch) {
        CameraViewManager.moveTo(viewer, CameraViewManager.levelOf(wearer), wearer.getX(), wearer.getY(), wearer.getZ(), wearer.getYRot(), wearer.getXRot());
        // Every follow restarts the 100-tick wait that tick() allows for the client.
        watch.waited = 0;
        watch.pending = true;
        // Attach now only if the viewer's client already has the wearer; otherwise tick() polls for it.
        if (viewer.level() == wearer.level() && CameraViewManager.clientHas(viewer, wearer)) {
            spectate(viewer, wearer, watch);
        }
    }

    /** Fixes the viewer's spectator camera on the wearer and records the now-current level. */
    private static void spectate(ServerPlayer viewer, ServerPlayer wearer, Watch watch) {
        watch.pending = false;
        // tick() compares against this level to tell a lost camera in the same level from one lost
        // by a level change.
        watch.level = viewer.level();
        viewer.setCamera(wearer);
    }

    private static void message(ServerPlayer player, Component message) {
        player.sendSystemMessage(message, true);
    }

    /** Tears down a viewer's body-cam session, removes the decoy, and restores them. Optionally messages them. */
    public static void stop(ServerPlayer viewer, boolean showMessage) {
        // Removed first, so a repeated call for the same viewer returns early.
        Watch watch = WATCHING.remove(viewer.getUUID());
        if (watch == null) {
            return;
        }
        CameraViewSession restore = watch.restore();
        // The decoy was spawned in the viewer's original level, which is the restore dimension.
        ServerLevel level = CameraViewManager.serverOf(viewer).getLevel(restore.returnDimension());
        if (level != null && watch.decoyId() >= 0 && level.getEntity(watch.decoyId()) instanceof CameraDecoyEntity decoy) {
            decoy.discard();
        }
        // Detached before restore() moves the viewer, so the camera is not left on the wearer.
        viewer.setCamera(null);
        CameraViewManager.restore(viewer, restore);
        CameraViewManager.persisted(viewer).remove(CameraViewSession.PERSIST_KEY);
        if (showMessage) {
            message(viewer, Component.translatable("cameramonitoring.message.body_camera_ended").withStyle(ChatFormatting.GRAY));
        }
    }

    /** Per-tick maintenance: follow the wearer across dimensions, finish the pending spectator handoff, end the view when the wearer is gone or their camera is off. */
    public static void tick(MinecraftServer server) {
        if (WATCHING.isEmpty()) {
            return;
        }
        // Iterates a copy because stop() removes entries during the loop.
        for (UUID viewerId : new ArrayList<>(WATCHING.keySet())) {
            ServerPlayer viewer = server.getPlayerList().getPlayer(viewerId);
            if (viewer == null) {
                // Dropped without restoring. The persisted restore data stays for the next login.
                WATCHING.remove(viewerId);
                continue;
            }
            Watch watch = WATCHING.get(viewerId);
            ServerPlayer wearer = server.getPlayerList().getPlayer(watch.wearer());
            if (wearer == null || !wearer.isAlive() || activeCamera(wearer).isEmpty()) {
                stop(viewer, true);
                continue;
            }
            if (viewer.level() != wearer.level()) {
                // Different dimension: follow the wearer if allowed; if the viewer still isn't
                // in the wearer's level, end the view.
                if (crossDimensionAllowed()) {
                    // Detach before moving; follow() re-attaches once the client knows the wearer.
                    viewer.setCamera(null);
                    follow(viewer, wearer, watch);
                }
                // Checked again because follow() may have failed to change the viewer's level.
                if (viewer.level() != wearer.level()) {
                    stop(viewer, true);
                }
                continue;
            }
            if (watch.pending) {
                // The counter is advanced only while the client lacks the wearer. After 100 such
                // ticks the camera is attached anyway.
                if (!CameraViewManager.clientHas(viewer, wearer)
                        && ++watch.waited <= CameraViewManager.MAX_WAIT_TICKS) {
                    continue; // still waiting for the client to know the wearer
                }
                spectate(viewer, wearer, watch);
                continue;
            }
            // Same-dimension: the wearer should be the spectator camera in the level we set it in.
            if (viewer.getCamera() != wearer) {
                // Losing the camera in the level it was attached in ends the view. After a level
                // change it is re-followed if cross-dimension viewing is allowed.
                if (viewer.level() == watch.level || !crossDimensionAllowed()) {
                    stop(viewer, true);
                } else {
                    follow(viewer, wearer, watch);
                }
            }
        }
    }

    /** Ends every body-cam session. */
    public static void closeAll(MinecraftServer server) {
        for (UUID viewerId : new ArrayList<>(WATCHING.keySet())) {
            ServerPlayer viewer = server.getPlayerList().getPlayer(viewerId);
            if (viewer != null) {
                stop(viewer, false);
            }
        }
        // Also drops sessions whose viewers are offline, which stop() could not reach.
        WATCHING.clear();
    }

}
