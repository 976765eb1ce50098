// Stand-in for Brigadier's CommandSyntaxException, written for this project.
package com.mojang.brigadier.exceptions;

/**
 * A command that cannot be parsed or run. When the input and the cursor are known, getMessage()
 * adds the position and the input read so far.
 */
public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message without the position. */
    public String getRawMessage() {
        return rawMessage;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        int end = Math.min(cursor, input.length());
        return rawMessage + " at position " + cursor + ": " + input.substring(0, end) + "<--[HERE]";
    }

    /** The input the error was found in, or null when unknown. */
    public String getInput() {
        return input;
    }

    /** The position of the error in the input, or -1 when unknown. */
    public int getCursor() {
        return cursor;
    }
}
