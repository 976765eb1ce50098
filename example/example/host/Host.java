// The host: an integrated server with an overworld and a nether in a world folder, driven by one
// console line per player action (see the README). It plays Minecraft's part for the mod.
package example.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.Knot;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.network.Connection;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Every field is static, so one run of the host holds one server, one client and one set of
 * players. run reads a console line, act applies it to the current player or to the client, and
 * flush then moves payloads both ways, mirrors the server into the client and prints what each
 * player received.
 */
public final class Host {
    /**
     * Created in run once the entrypoints have run, and used by every command after that.
     */
    private static MinecraftServer server;
    private static Commands commands;
    /**
     * Keyed by profile name and kept in join order, so leave hands control to the earliest player
     * still present, and respawn swaps the entry under the same name.
     */
    private static final Map<String, ServerPlayer> PLAYERS = new LinkedHashMap<>();
    /**
     * The player that console actions apply to: set by join and as, moved on leave, and replaced
     * by its new object on respawn.
     */
    private static ServerPlayer current;
    /** The local client: its game, and the server player it plays. */
    private static Minecraft mc;
    /**
     * The first player to join; it stays null after that player leaves, which stops client ticks
     * in tick and makes syncClient and replaySlotClicks return at once.
     */
    private static ServerPlayer local;
    /** The handle of the client's one window, passed with its key and wheel input. */
    private static final long WINDOW = 0L;
    /** The local player's rotation as last synced, to tell a server turn from a client one. */
    private static Vec3 syncedPosition;
    private static float syncedYaw;
    private static float syncedPitch;
    /** The id of the server menu whose screen the client has shown. */
    private static int shownMenu = -1;
    /** Where a new or respawned player starts. */
    private static final Vec3 SPAWN = new Vec3(0.5, 64, 0.5);

    private Host() {
    }

    /**
     * The order matters: the game is bootstrapped before the client is built, common entrypoints
     * run before client ones, and SERVER_STARTING fires before commands exist. The first joiner,
     * "Player", is an operator and becomes the local player.
     */
    public static void run(ClassLoader game, Path world) throws Exception {
        Bootstrap.bootStrap();
        mc = new Minecraft();
        Knot.runEntrypoints(game, "main");
        Knot.runEntrypoints(game, "client");

        server = new MinecraftServer(world);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        commands = new Commands(Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        join("Player", true);
        // Prints the join output before any input is read.
        flush();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without an echo, so scripts can
            // carry comments.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
                // Players leave the player list before saveAll, as they would on a normal stop.
                for (ServerPlayer player : PLAYERS.values()) {
                    server.getPlayerList().remove(player);
                }
                server.saveAll();
                System.out.println("Saved and stopped.");
                return;
            }
            try {
                // Words are split on runs of whitespace, so "tp  1 64 2" gives four words.
                act(line.split("\\s+"));
            } catch (RuntimeException e) {
                // A failing line, such as a missing word or a number that will not parse, prints
                // "! " plus the exception, and the loop goes on; flush still runs.
                System.out.println("! " + e);
            }
            flush();
        }
        // The input ended without quit: the server stops as if killed, without saving.
        System.out.println("Stopped without saving.");
    }

    private static void act(String[] a) {
        // The current player's level is read before the switch, so "tp" without a dimension stays
        // there, and a spawn lands where the current player is.
        ServerLevel level = current.level();
        switch (a[0]) {
            // Only a third word of exactly "op" grants operator rights; "join Alex" joins with
            // none.
            case "join" -> join(a[1], a.length > 2 && a[2].equals("op"));
            case "leave" -> {
                // For the local player, the client disconnects and drops its networking player.
                // For anyone else, only the client's player entry goes. If the current player left
                // and others remain, control passes to the earliest joiner still present.
                ServerPlayer player = PLAYERS.remove(a[1]);
                server.getPlayerList().remove(player);
                if (player == local) {
                    mc.disconnect();
                    ClientPlayNetworking.setLocalPlayer(null);
                    local = null;
                    shownMenu = -1;
                } else {
                    mc.getConnection().removePlayer(player.getUUID());
                }
                if (player == current && !PLAYERS.isEmpty()) {
                    current = PLAYERS.values().iterator().next();
                }
            }
            case "as" -> current = PLAYERS.get(a[1]);
            case "respawn" -> {
                // The current player dies and comes back: a new player object, as the game makes one.
                ServerPlayer fresh = server.getPlayerList().respawn(current);
                fresh.setPos(SPAWN);
                PLAYERS.put(current.getGameProfile().name(), fresh);
                if (current == local) {
                    local = fresh;
                    ClientPlayNetworking.setLocalPlayer(fresh);
                    enterLevel(fresh);
                }
                ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(current, fresh, false);
                current = fresh;
                System.out.println(fresh.getGameProfile().name() + " respawned");
            }
            // The count defaults to 1; "hold monitor_screen 3" gives three of the mod's item if it
            // is registered under that path, else the game's.
            case "hold" -> current.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(
                    BuiltInRegistries.ITEM.getValue(id(BuiltInRegistries.ITEM, a[1])), a.length > 2 ? Integer.parseInt(a[2]) : 1));
            case "place", "use" -> {
                BlockPos pos = pos(a, 1);
                Direction face = a.length > 4 ? Direction.byName(a[4]) : Direction.UP;
                // The hit point is the centre of the chosen face. For pos 1 64 2 and face north
                // (steps 0,0,-1), the centre (1.5,64.5,2.5) moves by (0,0,-0.5) to (1.5,64.5,2.0).
                Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
                System.out.println(current.gameMode.useItemOn(current, level, current.getItemInHand(InteractionHand.MAIN_HAND),
                        InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false)));
            }
            case "useitem" -> System.out.println(current.gameMode.useItem(current, level,
                    current.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND));
            case "break" -> System.out.println(current.gameMode.destroyBlock(pos(a, 1)) ? "broken" : "not broken");
            case "sneak" -> {
                // Toggles, so two "sneak" lines return to standing. For the local player the shift
                // key is also pressed or released, so client key bindings see the same state.
                boolean sneaking = !current.isShiftKeyDown();
                current.setShiftKeyDown(sneaking);
                if (current == local) {
                    mc.keyboardHandler.keyPress(WINDOW, sneaking ? KeyboardHandler.PRESS : KeyboardHandler.RELEASE,
                            new KeyEvent(mc.options.keyShift.getKey().value(), 0));
                }
            }
            case "spawn" -> {
                Entity entity = BuiltInRegistries.ENTITY_TYPE.getValue(id(BuiltInRegistries.ENTITY_TYPE, a[1])).create(level);
                // The entity is created in the current player's level, whatever the given
                // coordinates.
                entity.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                level.addFreshEntity(entity);
                System.out.println("spawned " + entity);
            }
            case "tp" -> {
                // A fifth word of "nether" goes to the nether and any other word to the overworld.
                // Without one the player stays in its level. Rotation is kept, and the empty set
                // makes the coordinates absolute.
                ServerLevel target = a.length > 4 ? server.getLevel(a[4].equals("nether") ? Level.NETHER : Level.OVERWORLD) : level;
                current.teleportTo(target, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                        Set.of(), current.getYRot(), current.getXRot(), false);
            }
            case "look" -> {
                // Only the server player turns; the next syncClient sees the change from syncedYaw
                // and syncedPitch and turns the client to match.
                current.setYRot(Float.parseFloat(a[1]));
                current.setXRot(Float.parseFloat(a[2]));
            }
            case "time" -> server.setDayTime(Long.parseLong(a[1]));
            // Any fourth word other than "on" clears the block to air.
            case "power" -> level.setBlockAndUpdate(pos(a, 1),
                    a[4].equals("on") ? Blocks.REDSTONE_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState());
            case "signal" -> {
                BlockPos pos = pos(a, 1);
                BlockState state = level.getBlockState(pos);
                int signal = 0;
                int comparator = 0;
                // Each of the six directions is checked and the highest value is kept. The
                // comparator value is read only from states with an analog output; otherwise it
                // prints 0.
                for (Direction direction : Direction.values()) {
                    signal = Math.max(signal, state.getSignal(level, pos, direction));
                    if (state.hasAnalogOutputSignal()) {
                        comparator = Math.max(comparator, state.getAnalogOutputSignal(level, pos, direction));
                    }
                }
                System.out.println(state + ": signal " + signal + ", comparator " + comparator);
            }
            case "tick" -> {
                // With no count, one tick. Each tick runs the server tick and the end-tick event
                // and flushes. When there is a local player, one client tick and one render with a
                // fixed delta of 1 follow, with a second flush for what the client sent.
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tickServer();
                    ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
                    flush();
                    if (local != null) {
                        mc.tick();
                        mc.gameRenderer.render(DeltaTracker.fixed(1.0F), true);
                        flush();
                    }
                }
            }
            case "screen" -> {
                // The screen is drawn at the current mouse position into a fresh extractor the
                // size of the GUI, and only its text is printed, with coordinates.
                Screen screen = mc.gui.screen();
                System.out.println(screen == null ? "no screen open" : "screen " + screen.getClass().getSimpleName());
                if (screen != null) {
                    GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mc.guiWidth(), mc.guiHeight());
                    screen.extractRenderState(graphics, (int) mc.mouseHandler.xpos(), (int) mc.mouseHandler.ypos(), 1.0F);
                    print(graphics);
                }
            }
            case "world" -> {
                // Lists what the client's level renderer last submitted for block entities, plus
                // any active post effect; both come from the last render in "tick".
                mc.levelRenderer.blockEntitySubmissions().submissions().forEach(submission ->
                        System.out.println("  " + submission.kind() + " " + submission.renderType() + " " + submission.detail()));
                if (mc.gameRenderer.currentPostEffect() != null) {
                    System.out.println("  post effect " + mc.gameRenderer.currentPostEffect());
                }
            }
            case "hud" -> {
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mc.guiWidth(), mc.guiHeight());
                HudElementRegistry.extractAll(graphics, DeltaTracker.fixed(1.0F));
                print(graphics);
            }
            case "sounds" -> {
                // Both lists are taken, not copied, so each sound prints once. World sound
                // positions are floored to whole blocks, e.g. x -0.5 prints -1.
                mc.getSoundManager().takePlayedSounds().forEach(sound -> System.out.println("  client " + sound.location()
                        + " volume " + String.format(java.util.Locale.ROOT, "%.2f", sound.volume())));
                level.takePlayedSounds().forEach(sound -> System.out.println("  world " + sound.sound().location()
                        + " at " + (int) Math.floor(sound.x()) + " " + (int) Math.floor(sound.y()) + " " + (int) Math.floor(sound.z())));
            }
            // Button 1 when the third word is "right", else button 0.
            case "click" -> click(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 && a[3].equals("right") ? 1 : 0);
            case "press" -> {
                String label = String.join(" ", java.util.Arrays.copyOfRange(a, 1, a.length));
                // The label is the rest of the line rejoined with single spaces and matched
                // ignoring case. The first match is clicked at its centre: a widget at x 10 with
                // width 40 is clicked at x 30.
                AbstractWidget widget = mc.gui.screen().children().stream()
                        .filter(w -> w.getMessage().getString().equalsIgnoreCase(label)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no widget labelled " + label));
                click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
            }
            case "scroll" -> mc.mouseHandler.onScroll(WINDOW, 0, Double.parseDouble(a[1]));
            // Words are rejoined with single spaces before typing, so runs of spaces in the input
            // become one typed space.
            case "type" -> String.join(" ", java.util.Arrays.copyOfRange(a, 1, a.length)).chars()
                    .forEach(c -> mc.keyboardHandler.charTyped(new CharacterEvent(c)));
            case "key" -> {
                KeyEvent event = new KeyEvent(Integer.parseInt(a[1]), 0);
                // With no third word the key goes down and up; "down" or "up" sends only that
                // half, so holding a key takes two lines.
                if (a.length < 3 || a[2].equals("down")) {
                    mc.keyboardHandler.keyPress(WINDOW, KeyboardHandler.PRESS, event);
                }
                if (a.length < 3 || a[2].equals("up")) {
                    mc.keyboardHandler.keyPress(WINDOW, KeyboardHandler.RELEASE, event);
                }
            }
            // Sends key code 41 through the "key" branch as a full press and release.
            case "esc" -> act(new String[] {"key", "41"});
            // Moves relative to the current cursor position, not to absolute coordinates.
            case "mouse" -> mc.mouseHandler.onMove(mc.mouseHandler.xpos() + Double.parseDouble(a[1]),
                    mc.mouseHandler.ypos() + Double.parseDouble(a[2]));
            case "tooltip" -> current.getItemInHand(InteractionHand.MAIN_HAND)
                    .getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL)
                    .forEach(line -> System.out.println("  " + line.getString()));
            case "tabs" -> BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> {
                System.out.println("  " + tab.getDisplayName().getString() + ", icon "
                        + tab.getIconItem().getHoverName().getString());
                tab.getDisplayItems().forEach(stack -> System.out.println("    " + stack.getHoverName().getString()));
            });
            case "save" -> server.saveAll();
            case "me" -> System.out.println(current.getGameProfile().name() + " in "
                    + current.level().dimension().identifier() + " at " + current.position() + " yaw " + current.getYRot()
                    + " pitch " + current.getXRot() + ", " + current.gameMode().getName() + ", holding "
                    + current.getItemInHand(InteractionHand.MAIN_HAND) + ", camera " + current.getCamera()
                    + (current.containerMenu != null ? ", menu " + current.containerMenu.getClass().getSimpleName() : "")
                    + ", near " + level.getEntities(current, current.getBoundingBox().inflate(8), e -> true).stream()
                            .map(e -> e.getName().getString()).toList());
            default -> {
                if (a[0].startsWith("/")) {
                    // The words are rejoined with single spaces and run as the current player,
                    // with that player's permissions.
                    commands.performPrefixedCommand(CommandSourceStack.forPlayer(current), String.join(" ", a));
                } else {
                    System.out.println("? unknown line: " + a[0]);
                }
            }
        }
    }

    private static void join(String name, boolean op) {
        // A name-based UUID from "OfflinePlayer:" plus the name, so the same name maps to the same
        // UUID every run and finds its saved data again.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server.overworld(), profile);
        // Permission level 4 for operators, 0 otherwise.
        player.setPermissions(new PermissionSet(op ? 4 : 0));
        // Where a new player starts; a returning one is put back where it was saved.
        player.setPos(SPAWN);
        server.getPlayerList().placeNewPlayer(new Connection(), player, CommonListenerCookie.createInitial(profile, false));
        PLAYERS.put(name, player);
        current = player;
        // Only the first joiner, or the next one after the local player leaves, gets the client: a
        // new packet listener, a client level, and the networking player.
        if (local == null) {
            local = player;
            mc.setConnection(new ClientPacketListener());
            enterLevel(player);
            ClientPlayNetworking.setLocalPlayer(player);
        }
        // Every joiner, the local one included, is added to the client's player list.
        mc.getConnection().addPlayer(profile);
        System.out.println(name + " joined" + (op ? " (operator)" : ""));
    }

    /** Prints what the server handed each player: messages and payloads. */
    private static void flush() {
        // Rounds go on until a round finds nothing on either side, so a payload sent in reply to
        // another is handled in the same flush. The non-short-circuit | drains the client side
        // even when the server side had work, and slot clicks are replayed before each round.
        do {
            replaySlotClicks();
        } while (ServerPlayNetworking.handleIncoming() | ClientPlayNetworking.handleIncoming());
        // Runs after the payloads are handled, so the client sees what they changed on the server
        // in this flush.
        syncClient();
        for (ServerPlayer player : PLAYERS.values()) {
            String name = player.getGameProfile().name();
            for (Component message : player.receivedMessages()) {
                System.out.println("[" + name + "] " + message.getString());
            }
            // Both message lists are cleared after printing, so each line prints once.
            player.receivedMessages().clear();
            for (Component message : player.receivedOverlayMessages()) {
                System.out.println("[" + name + "] (overlay) " + message.getString());
            }
            player.receivedOverlayMessages().clear();
            // takeSent drains the payloads, so each prints once, by the path of its id only.
            for (CustomPacketPayload payload : ServerPlayNetworking.takeSent(player)) {
                System.out.println("[" + name + "] payload " + payload.type().id().getPath());
            }
            // Sounds and camera changes reach only the local client; other players have none.
            player.connection.takeSent();
        }
    }

    /** What the connection carries between the local client and its server player. */
    private static void syncClient() {
        // A removed local player, such as the old object after a respawn, is not mirrored.
        if (local == null || local.isRemoved()) {
            return;
        }
        // A dimension change builds a fresh client level, which resets syncedPosition and makes
        // the client take the server position below.
        if (!mc.level.dimension().equals(local.level().dimension())) {
            enterLevel(local);
        }
        for (BlockPos pos : local.level().takeBlockUpdates()) {
            mirror(local.level(), pos);
        }
        // Entities the server removed leave the client's level too.
        for (Entity shown : mc.level.getAllEntities()) {
            // The client's own player is kept, since only it and the copies made by track live in
            // the client level. Any other entity whose id the server level no longer holds is
            // discarded.
            if (shown != mc.player && local.level().getEntity(shown.getId()) == null) {
                shown.discard();
            }
        }
        for (Packet<?> packet : local.connection.takeSent()) {
            if (packet instanceof ClientboundSoundPacket sound) {
                mc.getConnection().handleSoundEvent(sound);
            } else if (packet instanceof ClientboundSetCameraPacket camera) {
                // The camera target is copied into the client level first, so the camera packet
                // can find it by id.
                track(local.level().getEntity(camera.cameraId()));
                mc.getConnection().handleSetCamera(camera);
            }
        }
        if (!local.position().equals(syncedPosition)) {
            // The server moved the player (a teleport): the client follows; else the client walked.
            mc.player.setPos(local.position());
        }
        // After that check the client position wins: a walk made on the client is copied back to
        // the server player, and the synced value is updated so the next call does not count it as
        // a teleport.
        local.setPos(mc.player.position());
        syncedPosition = local.position();
        mc.player.setGameMode(local.gameMode());
        if (local.getYRot() != syncedYaw || local.getXRot() != syncedPitch) {
            // The server turned the player (a teleport): the client follows.
            mc.player.setYRot(local.getYRot());
            mc.player.setXRot(local.getXRot());
        }
        // Rotation follows the same rule as position: a server turn is pushed to the client, then
        // the client's rotation is copied back and recorded.
        local.setYRot(mc.player.getYRot());
        local.setXRot(mc.player.getXRot());
        syncedYaw = local.getYRot();
        syncedPitch = local.getXRot();
        for (int i = 0; i < local.getInventory().getContainerSize(); i++) {
            // Copies, so a change to a client stack never reaches the server stack.
            mc.player.getInventory().setItem(i, local.getInventory().getItem(i).copy());
        }
        AbstractContainerMenu served = local.containerMenu;
        AbstractContainerMenu shown = mc.player.containerMenu;
        // A served menu whose id differs from shownMenu opens its screen once, with the provider's
        // opening data. A served menu the client does not show, whether closed on the client or
        // not openable, is closed on the server. No served menu closes any open screen.
        if (served == null && shown != null) {
            mc.gui.setScreen(null);
        } else if (served != null && served.containerId != shownMenu
                && served.getType() instanceof ExtendedMenuType<?, ?> type
                && local.openMenuProvider() instanceof ExtendedMenuProvider<?> provider) {
            shownMenu = served.containerId;
            MenuScreens.open(type.createClientMenu(served.containerId, mc.player.getInventory(),
                    provider.getScreenOpeningData(local)), provider.getDisplayName());
        } else if (served != null && shown == null) {
            local.closeContainer();
        }
        if (local.containerMenu != null && mc.player.containerMenu != null) {
            // The client's menu shows the server's slot contents and carried stack, by slot index.
            for (int i = 0; i < local.containerMenu.slots.size(); i++) {
                mc.player.containerMenu.getSlot(i).set(local.containerMenu.getSlot(i).getItem().copy());
            }
            mc.player.containerMenu.setCarried(local.containerMenu.getCarried().copy());
        }
    }

    /** The client enters the player's level: a new client level with its player and the level's block entities. */
    private static void enterLevel(ServerPlayer player) {
        ServerLevel level = player.level();
        // The client player gets the server player's entity id, so lookups by id on either side
        // agree.
        mc.level = new ClientLevel(level.dimension());
        mc.player = new LocalPlayer(mc.level, player.getGameProfile());
        mc.player.setId(player.getId());
        mc.setCameraEntity(null);
        // Forces the next syncClient to take the server position.
        syncedPosition = null;
        mc.player.setYRot(player.getYRot());
        mc.player.setXRot(player.getXRot());
        mc.level.addFreshEntity(mc.player);
        // Pending block updates are dropped, since each block entity position is mirrored right
        // after.
        level.takeBlockUpdates();
        level.getAllBlockEntities().forEach(blockEntity -> mirror(level, blockEntity.getBlockPos()));
    }

    /** The client's copy of a server entity that it lacks, as the game sends one to a client that tracks it. */
    private static void track(Entity served) {
        // Entities already known by id are left alone, so tracking the same camera twice adds no
        // duplicate.
        if (served == null || mc.level.getEntity(served.getId()) != null) {
            return;
        }
        Entity copy = served.getType().create(mc.level);
        if (copy != null) {
            copy.setId(served.getId());
            copy.setPos(served.position());
            copy.setYRot(served.getYRot());
            copy.setXRot(served.getXRot());
            // The previous position and rotation are set to the current ones, so the copy starts
            // without motion from the origin.
            copy.setOldPosAndRot();
            mc.level.addFreshEntity(copy);
        }
    }

    /** A block and its block entity's update data, sent to the client's copy of the level. */
    private static void mirror(ServerLevel level, BlockPos pos) {
        mc.level.setBlock(pos, level.getBlockState(pos), 0);
        BlockEntity served = level.getBlockEntity(pos);
        BlockEntity shown = mc.level.getBlockEntity(pos);
        // Block entity data is copied only when both sides hold one at that position.
        if (served != null && shown != null) {
            shown.loadWithComponents(new ValueInput(served.getUpdateTag(level.registryAccess())));
        }
    }

    /** Clicks in the client's container screen, done again on the server's menu. */
    private static void replaySlotClicks() {
        if (local == null) {
            return;
        }
        // takeSlotClicks drains the client's queue. A click whose container id no longer matches
        // the server's open menu, or that arrives when no menu is open, is dropped.
        for (MultiPlayerGameMode.SlotClick click : mc.gameMode.takeSlotClicks()) {
            if (local.containerMenu != null && local.containerMenu.containerId == click.containerId()) {
                local.containerMenu.clicked(click.slotId(), click.button(), click.clickType(), local);
            }
        }
    }

    private static void click(double x, double y, int button) {
        // The cursor moves first, so the press and release both land on that point.
        mc.mouseHandler.onMove(x, y);
        mc.mouseHandler.onButton(button, true, 0);
        mc.mouseHandler.onButton(button, false, 0);
    }

    private static void print(GuiGraphicsExtractor graphics) {
        for (GuiGraphicsExtractor.DrawnText text : graphics.drawnText()) {
            System.out.println("  (" + text.x() + "," + text.y() + ") " + text.text());
        }
    }

    private static BlockPos pos(String[] a, int from) {
        // Reads the three words starting at from, so "break 1 64 2" gives (1, 64, 2).
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /** A registered id: the mod's when it has one by that name, else Minecraft's. */
    private static Identifier id(net.minecraft.core.Registry<?> registry, String text) {
        // A name with a colon is used as given. "stone" becomes the game's stone unless the mod
        // registers a "stone" of its own in that registry.
        if (text.contains(":")) {
            return Identifier.parse(text);
        }
        Identifier mod = Identifier.fromNamespaceAndPath("cameramonitoring", text);
        return registry.containsKey(mod) ? mod : Identifier.withDefaultNamespace(text);
    }
}
