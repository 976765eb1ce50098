/*
 * Registers the cameramonitoring command tree with Brigadier, along with a cm alias that redirects
 * to it. Each executor resolves its target camera through requireRecord or requireVisible. Writes
 * change the shared CameraRecord in place, add an entry to the network log and mark the saved data
 * dirty so it gets persisted. Where a change ends viewing, open camera-view sessions and cached
 * password authentications are closed or cleared too. Each executor's integer return becomes the
 * command result: 0 for failure, 1 for a single action, and a count for listings.
 */
package net.valreren.cameramonitoring.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.valreren.cameramonitoring.block.SecurityCameraBlock;
import net.valreren.cameramonitoring.data.CameraNetworkData;
import net.valreren.cameramonitoring.data.CameraRecord;
import net.valreren.cameramonitoring.events.LogEntry;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.network.NetEnums;
import net.valreren.cameramonitoring.security.AccessLevel;
import net.valreren.cameramonitoring.security.AuthSessions;
import net.valreren.cameramonitoring.server.ScreenAccess;
import net.valreren.cameramonitoring.server.StationAccess;
import net.valreren.cameramonitoring.server.UiSessions;

/**
 * The {@code /cameramonitoring} command (alias {@code /cm}). It works on the same
 * {@link CameraNetworkData} the in-game screens use. Listing, info, stats, the console and module
 * configuration are open to players; the remaining subcommands require gamemaster permission.
 */
public final class CameraMonitoringCommand {
    private static final int OP_LEVEL = 2;

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private CameraMonitoringCommand() {}

    /**
     * These are suggestions only. The level argument is a free word that setAccess and
     * setDefaultAccess parse with AccessLevel.byName, so any other input is accepted by the parser
     * and rejected there.
     */
    private static final SuggestionProvider<CommandSourceStack> ACCESS_LEVELS =
            (context, builder) -> SharedSuggestionProvider.suggest(
                    java.util.List.of("none", "viewer", "operator", "admin"), builder);

    /**
     * Every gamemaster-only literal has its own requires check, so Brigadier hides and refuses
     * those branches for sources without permission while the open branches stay usable.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // With no radius, list uses 64 blocks. An explicit radius is limited by the argument type
        // to 1..4096. The events branch runs globalEvents with no position and cameraEvents when a
        // position is given.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("cameramonitoring")
                // list, info, stats, open and modules are open to everyone; the rest require
                // gamemaster permission.
                .then(Commands.literal("list")
                        .executes(context -> listCameras(context, 64))
                        .then(Commands.argument("radius", IntegerArgumentType.integer(1, 4096))
                                .executes(context -> listCameras(context,
                                        IntegerArgumentType.getInteger(context, "radius")))))
                .then(Commands.literal("info")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(CameraMonitoringCommand::info)))
                .then(Commands.literal("stats")
                        .executes(CameraMonitoringCommand::stats))
                .then(Commands.literal("open")
                        .executes(CameraMonitoringCommand::openConsole))
                .then(Commands.literal("modules")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(CameraMonitoringCommand::openModules)))
                .then(Commands.literal("screen")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(CameraMonitoringCommand::openScreen)))
                .then(Commands.literal("view")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(CameraMonitoringCommand::view)))
                .then(Commands.literal("remove")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(CameraMonitoringCommand::remove)))
                .then(Commands.literal("rename")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(CameraMonitoringCommand::rename))))
                .then(Commands.literal("enable")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(context -> setEnabled(context, true))))
                .then(Commands.literal("disable")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(context -> setEnabled(context, false))))
                .then(Commands.literal("access")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("level", StringArgumentType.word())
                                                .suggests(ACCESS_LEVELS)
                                                .executes(CameraMonitoringCommand::setAccess)))))
                .then(Commands.literal("default")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .then(Commands.argument("level", StringArgumentType.word())
                                        .suggests(ACCESS_LEVELS)
                                        .executes(CameraMonitoringCommand::setDefaultAccess))))
                .then(Commands.literal("clearpassword")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(CameraMonitoringCommand::clearPassword)))
                .then(Commands.literal("link")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(context -> setLinked(context, true))
                                .then(Commands.argument("owner", EntityArgument.player())
                                        .executes(CameraMonitoringCommand::adopt))))
                .then(Commands.literal("unlink")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(context -> setLinked(context, false))))
                .then(Commands.literal("events")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(context -> globalEvents(context, 20))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(CameraMonitoringCommand::cameraEvents)));

        // The node returned here is needed for the alias below. The redirect sends everything
        // typed after cm into this same tree, so both names share their subcommands and permission
        // checks.
        var node = dispatcher.register(root);
        dispatcher.register(Commands.literal("cm")
                .requires(node.getRequirement())
                .redirect(node));
    }

    // --- reads -------------------------------------------------------------------------------

    private static int listCameras(CommandContext<CommandSourceStack> context, int radius)
            throws CommandSyntaxException {
        // A player is required because both visibility and distance depend on who runs the
        // command. Console sources get a CommandSyntaxException here.
        ServerPlayer player = context.getSource().getPlayerOrException();
        CameraNetworkData data = CameraNetworkData.get(player.level().getServer());
        // The list is copied into a new ArrayList so it can be sorted in place without touching
        // whatever collection visibleTo returns.
        java.util.List<CameraRecord> cameras = new java.util.ArrayList<>(data.visibleTo(player));
        // Sorting happens before filtering, so cameras in other dimensions are sorted too, but the
        // loop skips them. Nearest cameras come out first.
        cameras.sort(java.util.Comparator.comparingDouble(
                camera -> camera.blockPos().distToCenterSqr(player.position())));
        int count = 0;
        for (CameraRecord camera : cameras) {
            // Squared distances are compared, which avoids a square root for every camera. The
            // radius is cast to double before multiplying. For example, radius 64 gives a limit of
            // 4096, so a camera 40 blocks east and 30 north (about 2500) is shown and one 70
            // blocks away (about 4900) is not.
            if (!camera.dimension().equals(player.level().dimension())
                    || camera.blockPos().distToCenterSqr(player.position()) > (double) radius * radius) {
                continue;
            }
            // distToCenterSqr measures to the block's centre, so the rounded root is the distance
            // to the middle of the camera block. A squared distance of 2500 prints as 50m.
            int distance = (int) Math.round(Math.sqrt(
                    camera.blockPos().distToCenterSqr(player.position())));
            context.getSource().sendSuccess(() -> describe(camera, player)
                    .append(Component.literal(" " + distance + "m").withStyle(ChatFormatting.GRAY)),
                    false);
            count++;
        }
        // The listed count covers only cameras that passed the dimension and radius filter, not
        // all visible ones.
        if (count == 0) {
            context.getSource().sendSuccess(() -> Component
                    .translatable("cameramonitoring.command.no_cameras").withStyle(ChatFormatting.GRAY), false);
        } else {
            // count keeps changing inside the loop, so the lambda cannot capture it. The
            // effectively final copy holds its value for the message supplier.
            int shown = count;
            context.getSource().sendSuccess(() -> Component
                    .translatable("cameramonitoring.command.listed", shown).withStyle(ChatFormatting.GRAY), false);
        }
        // The number of cameras shown becomes the command's result value.
        return count;
    }

    /**
     * This builds one chat line: a bullet, the camera name, then its status. Coordinates are added
     * only for viewers allowed to see the location.
     */
    private static MutableComponent describe(CameraRecord camera, ServerPlayer viewer) {
        BlockPos pos = camera.blockPos();
        // The owner always sees coordinates, even when their computed access level would not allow
        // it.
        boolean showLocation = camera.access().levelOf(viewer).canSeeLocation()
                || camera.access().isOwner(viewer.getUUID());
        MutableComponent line = Component.literal("• ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(camera.name()).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(" "))
                .append(camera.status().displayName());
        if (showLocation) {
            String coords = pos.getX() + " " + pos.getY() + " " + pos.getZ();
            // Clicking the coordinates puts an info command for this camera into the chat box
            // without running it, so the player can still edit it.
            line.append(Component.literal(" [" + coords + "]").withStyle(Style.EMPTY
                    .withColor(ChatFormatting.DARK_AQUA)
                    .withClickEvent(new ClickEvent.SuggestCommand(
                            "/cameramonitoring info " + coords))
                    .withHoverEvent(new HoverEvent.ShowText(
                            Component.translatable("cameramonitoring.command.click_info")))));
        }
        return line;
    }

    private static int info(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // Entity sources such as command blocks, and non-entity sources such as the console, are
        // not players. They get null here and take the unchecked path below.
        ServerPlayer player = source.getEntity() instanceof ServerPlayer p ? p : null;
        // Players must pass the canView access check. Other sources resolve the camera in the
        // source's own level with no access check. Both helpers send their own failure message and
        // return null.
        CameraRecord camera = player != null
                ? requireVisible(context, player)
                : requireRecord(context, source.getLevel());
        if (camera == null) {
            return 0;
        }
        source.sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.info_header", camera.name()).withStyle(ChatFormatting.AQUA), false);
        source.sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.info_type", Component.translatable(camera.type().translationKey())), false);
        source.sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.info_status", camera.status().displayName()), false);
        // Cameras with no recorded owner name show a dash.
        source.sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.info_owner",
                camera.access().ownerName() == null ? "-" : camera.access().ownerName()), false);
        source.sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.info_users", camera.access().userCount()), false);
        source.sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.info_password",
                Component.translatable(camera.access().hasPassword()
                        ? "cameramonitoring.common.yes" : "cameramonitoring.common.no")), false);
        // Module ids are listed by path only, so the namespace is dropped. A camera with no
        // modules shows a dash.
        source.sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.info_modules", camera.moduleIds().isEmpty() ? "-"
                : String.join(", ", camera.moduleIds().stream().map(id -> id.getPath()).toList())), false);
        return 1;
    }

    /**
     * Stats are server-wide. Cameras and stations come from the shared network data, and active
     * viewers come from the view manager's session count.
     */
    private static int stats(CommandContext<CommandSourceStack> context) {
        CameraNetworkData data = CameraNetworkData.get(context.getSource().getServer());
        int cameras = data.cameraCount();
        // Only cameras whose current status reports canStream are counted as streaming.
        long streaming = data.allCameras().stream().filter(c -> c.status().canStream()).count();
        int terminals = data.allStations().size();
        int viewers = net.valreren.cameramonitoring.server.CameraViewManager.activeSessions();
        context.getSource().sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.stats", cameras, streaming, terminals, viewers)
                .withStyle(ChatFormatting.AQUA), false);
        // The total camera count becomes the command result.
        return cameras;
    }

    private static int openConsole(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // A source with gamemaster permission gets the command session context and the admin flag.
        // Others get the player-console context. The station snapshots are requested at ADMIN
        // level in both cases.
        boolean admin = context.getSource().permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
        // The session context is recorded before the open packet is sent, so it is already in
        // place when the client's screen appears.
        UiSessions.set(player, admin ? UiSessions.Context.command() : UiSessions.Context.playerConsole());
        CMNetwork.sendOpenUi(player, NetEnums.UiSource.COMMAND, java.util.Optional.empty(),
                Component.translatable("cameramonitoring.screen.console").getString(),
                StationAccess.snapshotsFor(player, AccessLevel.ADMIN), false, admin);
        return 1;
    }

    private static int openModules(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // The camera is looked up in the player's own level, so coordinates always refer to the
        // dimension the player is in.
        CameraRecord camera = requireRecord(context, player.level());
        if (camera == null) {
            return 0;
        }
        // Module configuration requires administer rights on this camera, even though the modules
        // subcommand is open to every player.
        if (!camera.access().levelOf(player).canAdminister()) {
            context.getSource().sendFailure(Component.translatable("cameramonitoring.message.access_denied"));
            return 0;
        }
        // The session context is recorded before the open packet or the password prompt is sent,
        // so it is in place when the client's screen appears or the password is accepted.
        UiSessions.set(player, UiSessions.Context.moduleConfig(camera.pos()));
        // While a password prompt is pending the command returns 0. The module screen is only sent
        // directly when the player is already authenticated for this camera.
        if (!AuthSessions.isAuthenticated(player, camera.pos(), camera.access())) {
            // Ask for the camera's password before the module configuration can be opened.
            net.valreren.cameramonitoring.network.CMNetwork.requestPassword(player, camera.pos(),
                    camera.name(), true);
            return 0;
        }
        net.valreren.cameramonitoring.network.CMNetwork.sendOpenModuleConfig(player, camera);
        return 1;
    }

    private static int openScreen(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // getLoadedBlockPos throws a command error for unloaded or out-of-world positions, so
        // ScreenAccess.open only ever receives loaded positions.
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        // Whether the screen opened and any feedback to the player are decided inside
        // ScreenAccess.open. This method only converts the outcome to 1 or 0.
        return ScreenAccess.open(player, pos) ? 1 : 0;
    }

    private static int view(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // The target is placed in the dimension of the player running the command.
        GlobalPos pos = globalPos(context, player.level());
        // The command session context is set before the view opens, so the session that opens
        // already sees it.
        UiSessions.set(player, UiSessions.Context.command());
        boolean opened = net.valreren.cameramonitoring.server.CameraViewManager.open(player, pos,
                net.valreren.cameramonitoring.server.CameraViewSession.Source.COMMAND, -1,
                net.valreren.cameramonitoring.security.AccessLevel.ADMIN, true);
        return opened ? 1 : 0;
    }

    // --- writes ------------------------------------------------------------------------------

    private static int remove(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Removal works straight on the network data rather than through requireRecord, because
        // the GlobalPos is needed again further down for the block, sessions and authentications.
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        GlobalPos pos = globalPos(context, level);
        CameraNetworkData data = CameraNetworkData.get(level);
        CameraRecord camera = data.camera(pos);
        if (camera == null) {
            source.sendFailure(Component.translatable("cameramonitoring.command.not_found"));
            return 0;
        }
        // The removal is logged first, while the record still exists and can supply its log target
        // and name.
        data.log(level, camera, net.valreren.cameramonitoring.events.LogType.CAMERA_REMOVED,
                source.getTextName(), camera.name());
        data.removeCamera(pos);
        ServerLevel cameraLevel = source.getServer().getLevel(pos.dimension());
        // The block is destroyed only if its chunk is loaded and it is still a security camera.
        // The true argument drops it as an item. Records whose block is already gone are simply
        // forgotten.
        if (cameraLevel != null && cameraLevel.isLoaded(pos.pos())
                && cameraLevel.getBlockState(pos.pos()).getBlock() instanceof SecurityCameraBlock) {
            cameraLevel.destroyBlock(pos.pos(), true);
        }
        // Viewers watching this camera are disconnected, and cached password authentications for
        // the position are dropped, so nothing stays tied to a removed camera.
        net.valreren.cameramonitoring.server.CameraViewManager.closeSessionsFor(
                source.getServer(), pos);
        AuthSessions.clearDevice(pos);
        // The true argument also broadcasts the feedback to other operators.
        source.sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.removed", camera.name()).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int rename(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        CameraRecord camera = requireRecord(context, level);
        if (camera == null) {
            return 0;
        }
        // Surrounding whitespace is trimmed first, so a name of only spaces counts as empty. The
        // 1..32 limit applies to the trimmed text.
        String name = StringArgumentType.getString(context, "name").trim();
        if (name.isEmpty() || name.length() > 32) {
            source.sendFailure(Component.translatable("cameramonitoring.command.bad_name"));
            return 0;
        }
        // Every section sign is replaced by a space, so the stored name cannot carry chat
        // formatting codes. The length stays the same as the length that was checked.
        camera.setName(name.replace('§', ' '));
        CameraNetworkData data = CameraNetworkData.get(level);
        // The log entry is written after the rename and records the new name.
        data.log(level, camera, net.valreren.cameramonitoring.events.LogType.CAMERA_RENAMED,
                source.getTextName(), camera.name());
        data.setDirty();
        source.sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.renamed", camera.name()).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * enable and disable share this method. The flag picks the log type and the feedback key.
     */
    private static int setEnabled(CommandContext<CommandSourceStack> context, boolean enabled)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        CameraRecord camera = requireRecord(context, level);
        if (camera == null) {
            return 0;
        }
        camera.setEnabled(enabled);
        CameraNetworkData data = CameraNetworkData.get(level);
        data.log(level, camera, enabled ? net.valreren.cameramonitoring.events.LogType.CAMERA_ENABLED
                        : net.valreren.cameramonitoring.events.LogType.CAMERA_DISABLED,
                source.getTextName(), camera.name());
        data.setDirty();
        // Only disabling closes active view sessions. Enabling leaves viewers to open the camera
        // again themselves.
        if (!enabled) {
            net.valreren.cameramonitoring.server.CameraViewManager.closeSessionsFor(
                    source.getServer(), camera.pos());
        }
        source.sendSuccess(() -> Component.translatable(enabled
                ? "cameramonitoring.command.enabled" : "cameramonitoring.command.disabled",
                camera.name()).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * link without an owner and unlink share this method. Only unlinking closes the camera's view
     * sessions.
     */
    private static int setLinked(CommandContext<CommandSourceStack> context, boolean linked)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        CameraRecord camera = requireRecord(context, level);
        if (camera == null) {
            return 0;
        }
        camera.setLinked(linked);
        CameraNetworkData data = CameraNetworkData.get(level);
        data.log(level, camera, linked ? net.valreren.cameramonitoring.events.LogType.CAMERA_RELINKED
                : net.valreren.cameramonitoring.events.LogType.CAMERA_UNLINKED,
                source.getTextName(), camera.name());
        data.setDirty();
        if (!linked) {
            net.valreren.cameramonitoring.server.CameraViewManager.closeSessionsFor(
                    source.getServer(), camera.pos());
        }
        source.sendSuccess(() -> Component.translatable(linked
                ? "cameramonitoring.command.linked" : "cameramonitoring.command.unlinked",
                camera.name()).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * link with an owner argument sets that player as owner and also marks the camera linked. It
     * is logged as a relink.
     */
    private static int adopt(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        CameraRecord camera = requireRecord(context, level);
        if (camera == null) {
            return 0;
        }
        ServerPlayer owner = EntityArgument.getPlayer(context, "owner");
        // The owner is stored with both UUID and profile name, and the name is what info shows
        // later.
        camera.access().setOwner(owner.getUUID(), owner.getGameProfile().name());
        camera.setLinked(true);
        CameraNetworkData data = CameraNetworkData.get(level);
        data.log(level, camera, net.valreren.cameramonitoring.events.LogType.CAMERA_RELINKED,
                source.getTextName(), camera.name());
        data.setDirty();
        source.sendSuccess(() -> Component.translatable(
                "cameramonitoring.command.adopted", camera.name(), owner.getGameProfile().name())
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Gives one online player an explicit access level on the camera and logs the change under
     * that player's name.
     */
    private static int setAccess(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        CameraRecord camera = requireRecord(context, level);
        if (camera == null) {
            return 0;
        }
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        // The fallback is null, so an unrecognised word can be detected and reported instead of
        // being mapped to some default level.
        AccessLevel access = AccessLevel.byName(StringArgumentType.getString(context, "level"), null);
        if (access == null) {
            source.sendFailure(Component.translatable("cameramonitoring.command.bad_level"));
            return 0;
        }
        camera.access().setUser(target.getUUID(), target.getGameProfile().name(), access);
        CameraNetworkData data = CameraNetworkData.get(level);
        data.log(level, camera, net.valreren.cameramonitoring.events.LogType.USER_UPDATED,
                source.getTextName(), target.getGameProfile().name());
        data.setDirty();
        source.sendSuccess(() -> Component.translatable("cameramonitoring.command.access_set",
                target.getGameProfile().name(), access.displayName(), camera.name())
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Unlike the other writes, changing the default level adds no log entry. It only marks the
     * data dirty.
     */
    private static int setDefaultAccess(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        CameraRecord camera = requireRecord(context, level);
        if (camera == null) {
            return 0;
        }
        AccessLevel access = AccessLevel.byName(StringArgumentType.getString(context, "level"), null);
        if (access == null) {
            source.sendFailure(Component.translatable("cameramonitoring.command.bad_level"));
            return 0;
        }
        camera.access().setDefaultLevel(access);
        CameraNetworkData.get(level).setDirty();
        source.sendSuccess(() -> Component.translatable("cameramonitoring.command.default_set",
                camera.name(), access.displayName()).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int clearPassword(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        CameraRecord camera = requireRecord(context, level);
        if (camera == null) {
            return 0;
        }
        // After the password is removed, the device's cached authentications are cleared, so any
        // session state kept under the old password is discarded.
        camera.access().setPassword(null);
        AuthSessions.clearDevice(camera.pos());
        CameraNetworkData data = CameraNetworkData.get(level);
        data.log(level, camera, net.valreren.cameramonitoring.events.LogType.PASSWORD_CLEARED,
                source.getTextName(), camera.name());
        data.setDirty();
        source.sendSuccess(() -> Component.translatable("cameramonitoring.command.password_cleared",
                camera.name()).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Shows the newest entries from the server-wide log. count is always 20 when called from the
     * command tree.
     */
    private static int globalEvents(CommandContext<CommandSourceStack> context, int count) {
        CameraNetworkData data = CameraNetworkData.get(context.getSource().getServer());
        java.util.List<LogEntry> entries = data.globalLog().recent(count);
        return printEntries(context.getSource(), entries);
    }

    private static int cameraEvents(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        CameraRecord camera = requireRecord(context, source.getLevel());
        if (camera == null) {
            return 0;
        }
        // Per-camera history is limited to the 20 most recent entries, matching the global
        // listing.
        return printEntries(source, camera.log().recent(20));
    }

    /**
     * Prints one chat line per entry, a dimmed clock stamp followed by the message in its severity
     * colour, and returns how many were printed. An empty list prints the no-events line and
     * returns 0.
     */
    private static int printEntries(CommandSourceStack source, java.util.List<LogEntry> entries) {
        if (entries.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("cameramonitoring.command.no_events")
                    .withStyle(ChatFormatting.GRAY), false);
            return 0;
        }
        for (LogEntry entry : entries) {
            source.sendSuccess(() -> Component.literal("[" + entry.clock() + "] ")
                    .withStyle(ChatFormatting.DARK_GRAY)
                    .append(entry.message().copy().withStyle(entry.type().severity().chatColor())), false);
        }
        return entries.size();
    }

    // --- argument plumbing --------------------------------------------------------------------

    private static GlobalPos globalPos(CommandContext<CommandSourceStack> context, ServerLevel level)
            throws CommandSyntaxException {
        // Only the x, y and z come from the argument. The dimension always comes from the level
        // passed in.
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        return GlobalPos.of(level.dimension(), pos);
    }

    /**
     * Resolves the pos argument in the given level's dimension. When no camera is recorded there
     * it sends not_found and returns null, so callers only need to return 0.
     */
    private static CameraRecord requireRecord(CommandContext<CommandSourceStack> context, ServerLevel level)
            throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        CameraRecord camera = CameraNetworkData.get(level)
                .camera(GlobalPos.of(level.dimension(), pos));
        if (camera == null) {
            context.getSource().sendFailure(Component.translatable("cameramonitoring.command.not_found"));
        }
        return camera;
    }

    /**
     * Adds a canView check for the player on top of requireRecord. Access-denied feedback is sent
     * here, and callers treat null as already reported.
     */
    private static CameraRecord requireVisible(CommandContext<CommandSourceStack> context, ServerPlayer player)
            throws CommandSyntaxException {
        CameraRecord camera = requireRecord(context, player.level());
        if (camera == null) {
            return null;
        }
        if (!camera.access().levelOf(player).canView()) {
            context.getSource().sendFailure(Component.translatable("cameramonitoring.message.access_denied"));
            return null;
        }
        return camera;
    }
}
