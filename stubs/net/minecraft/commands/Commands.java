// Stand-in for Minecraft's Commands, written for this project.
package net.minecraft.commands;

import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.Permissions;
import org.slf4j.Logger;

/**
 * A server's command tree. Building one fires Fabric's CommandRegistrationCallback, so the mods
 * add their commands to it; {@link #performPrefixedCommand} runs a typed command and reports
 * errors to the source as the game does.
 */
public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Characters of input shown before the error position in a syntax error's second line. */
    private static final int CONTEXT_LENGTH = 10;

    public static final Permission LEVEL_GAMEMASTERS = Permissions.COMMANDS_GAMEMASTER;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(CommandSelection selection, CommandBuildContext buildContext) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, buildContext, selection);
    }

    public Commands(CommandSelection selection) {
        this(selection, new CommandBuildContext());
    }

    /**
     * Runs the command (a leading '/' is dropped) and returns its result, 0 when it failed. A
     * syntax error is sent to the source as its message and a line showing where in the input it
     * is; any other exception as "An unexpected error occurred trying to execute that command".
     */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.sendFailure(errorContext(e.getInput(), e.getCursor()));
            }
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", input, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }

    /** For example "...ra info 1 2<--[HERE]": the input up to the error, then what follows it. */
    private static Component errorContext(String input, int cursor) {
        int end = Math.min(input.length(), cursor);
        MutableComponent line = Component.empty().withStyle(ChatFormatting.GRAY);
        if (end > CONTEXT_LENGTH) {
            line.append("...");
        }
        line.append(input.substring(Math.max(0, end - CONTEXT_LENGTH), end));
        if (end < input.length()) {
            line.append(Component.literal(input.substring(end)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
        }
        line.append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
        return line;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** True for sources whose rights include the permission. */
    public static Predicate<CommandSourceStack> hasPermission(Permission permission) {
        return source -> source.permissions().hasPermission(permission);
    }

    /** Which kind of server the tree is for. */
    public enum CommandSelection {
        ALL,
        DEDICATED,
        INTEGRATED
    }
}
