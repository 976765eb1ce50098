// Stand-in for Brigadier's CommandDispatcher, written for this project.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Holds the command tree, runs commands and lists suggestions. Input is given without a leading
 * slash; arguments are separated by single spaces.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Builds the command, adds it under the root and returns the built node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses the input against the nodes the source can use and runs the command of the node the
     * input ends on. Throws when the input is unknown, incomplete or has an invalid argument.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parseChildren(root, new StringReader(input), new LinkedHashMap<>(), source);
        return match.command().run(new CommandContext<>(source, input, match.arguments()));
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) {}

    private Match<S> parseChildren(CommandNode<S> parent, StringReader reader,
            Map<String, Object> arguments, S source) throws CommandSyntaxException {
        CommandSyntaxException furthest = null;
        for (CommandNode<S> child : relevantChildren(parent, reader, source)) {
            StringReader childReader = new StringReader(reader);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                parseNode(child, childReader, childArguments);
                if (!childReader.canRead()) {
                    if (child.getCommand() == null) {
                        throw error("Unknown or incomplete command", childReader);
                    }
                    return new Match<>(child.getCommand(), childArguments);
                }
                if (childReader.peek() != ' ') {
                    throw error("Expected whitespace to end one argument, but found trailing data", childReader);
                }
                childReader.skip();
                return parseChildren(child, childReader, childArguments, source);
            } catch (CommandSyntaxException e) {
                // Of the branches tried, the error that got furthest into the input is reported.
                if (furthest == null || e.getCursor() > furthest.getCursor()) {
                    furthest = e;
                }
            }
        }
        if (furthest != null) {
            throw furthest;
        }
        throw error(parent == root ? "Unknown command" : "Incorrect argument for command", reader);
    }

    /**
     * The children to try at the reader's position: a literal named like the next word if there
     * is one, otherwise the argument nodes. Nodes the source cannot use are left out.
     */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> parent, StringReader reader, S source) {
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(' ');
        String word = space < 0 ? remaining : remaining.substring(0, space);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : childrenOf(parent)) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode && child.getName().equals(word)) {
                return List.of(child);
            }
            if (child instanceof ArgumentCommandNode) {
                arguments.add(child);
            }
        }
        return arguments;
    }

    /** A redirected node goes on with the children of its target. */
    private static <S> Iterable<CommandNode<S>> childrenOf(CommandNode<S> node) {
        return node.getRedirect() != null ? node.getRedirect().getChildren() : node.getChildren();
    }

    private static <S> void parseNode(CommandNode<S> node, StringReader reader,
            Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (node instanceof ArgumentCommandNode<S, ?> argument) {
            try {
                arguments.put(node.getName(), argument.getType().parse(reader));
            } catch (CommandSyntaxException e) {
                if (e.getCursor() >= 0) {
                    throw e;
                }
                throw new CommandSyntaxException(e.getRawMessage(), reader.getString(), start);
            }
            return;
        }
        // A literal: relevantChildren only gives one named like the next word.
        reader.setCursor(start + node.getName().length());
    }

    private static CommandSyntaxException error(String message, StringReader reader) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }
}
