// Stand-in for Brigadier's StringArgumentType, written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * A text argument: word() is one unquoted word, and greedyString() is the rest of the input, spaces
 * included.
 */
public final class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Nothing left, or (but for a greedy string, which takes the rest as it is) only the
        // separator of a next argument, is a missing argument.
        if (!reader.canRead() || kind != Kind.GREEDY && reader.peek() == ' ') {
            throw new CommandSyntaxException("Expected string", reader.getString(), reader.getCursor());
        }
        switch (kind) {
            case GREEDY: {
                String text = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return text;
            }
            default: {
                String word = reader.readUnquotedString();
                if (word.isEmpty()) {
                    throw new CommandSyntaxException("Expected word", reader.getString(), reader.getCursor());
                }
                return word;
            }
        }
    }
}
