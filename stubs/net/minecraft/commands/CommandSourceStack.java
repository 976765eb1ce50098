// Stand-in for Minecraft's CommandSourceStack, written for this project.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * Who runs a command, where and with which rights, and where its feedback goes: here a player, whose
 * feedback goes to the player's chat.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    @Nullable
    private final Entity entity;
    private final String textName;
    private final Component displayName;
    private final PermissionSet permissions;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, @Nullable Entity entity,
            String textName, Component displayName, PermissionSet permissions, Consumer<Component> output) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.textName = textName;
        this.displayName = displayName;
        this.permissions = permissions;
        this.output = output;
    }

    /** The player typing a command: at the player's position, with the player's rights; feedback to the player. */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        ServerLevel level = player.level();
        return new CommandSourceStack(level.getServer(), level, player.position(), player,
                player.getGameProfile().name(), player.getDisplayName(), player.permissions(),
                player::sendSystemMessage);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public String getTextName() {
        return textName;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /**
     * Sends the message to this source. When broadcastToAdmins is set, the other online gamemasters
     * also see it, grey and in italics, as "[Name: message]".
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        output.accept(text);
        if (!broadcastToAdmins) {
            return;
        }
        Component notice = Component.literal("[").append(displayName).append(": ").append(text).append("]")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != entity && player.permissions().hasPermission(Commands.LEVEL_GAMEMASTERS)) {
                player.sendSystemMessage(notice);
            }
        }
    }

    /** Sends the message to this source in red. */
    public void sendFailure(Component message) {
        output.accept(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
