// Stand-in for Minecraft's EntityArgument, written for this project.
package net.minecraft.commands.arguments;

import java.util.Comparator;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * One online player, given by name (case ignored), {@code @s} (the player running the command) or
 * {@code @p} (the nearest player in the source's level). The name is resolved when the command runs.
 */
public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).findPlayer(context.getSource());
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only the @s and @p selectors are read here, and a UUID is taken as a player name.
        // Minecraft's own argument also accepts other selector types, options in square brackets
        // after a selector, and UUIDs.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            String kind = reader.readUnquotedString();
            if (!kind.equals("s") && !kind.equals("p")) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '@" + kind + "'", reader.getString(), start);
            }
            return new Selector("@" + kind);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), start);
        }
        return new Selector(name);
    }

    /** A parsed player argument: a name, "@s" or "@p". */
    public record Selector(String text) {
        ServerPlayer findPlayer(CommandSourceStack source) throws CommandSyntaxException {
            ServerPlayer found = null;
            if (text.equals("@s")) {
                found = source.getPlayer();
            } else if (text.equals("@p")) {
                found = source.getServer().getPlayerList().getPlayers().stream()
                        .filter(player -> player.level() == source.getLevel())
                        .min(Comparator.comparingDouble(player -> player.distanceToSqr(source.getPosition())))
                        .orElse(null);
            } else {
                found = source.getServer().getPlayerList().getPlayerByName(text);
            }
            if (found == null) {
                throw new CommandSyntaxException("No player was found");
            }
            return found;
        }
    }
}
