// Stand-in for the host class com.mojang.brigadier.exceptions.CommandSyntaxException.
package com.mojang.brigadier.exceptions;

/** A command line that does not parse or whose value is out of range, with where it went wrong. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, then the input up to the error position (at most ten characters) and a marker. */
    @Override
    public String getMessage() {
        if (this.input == null || this.cursor < 0) return this.rawMessage;
        int at = Math.min(this.input.length(), this.cursor);
        StringBuilder sb = new StringBuilder(this.rawMessage).append(" at position ").append(this.cursor).append(": ");
        if (at > CONTEXT_AMOUNT) sb.append("...");
        sb.append(this.input, Math.max(0, at - CONTEXT_AMOUNT), at).append("<--[HERE]");
        return sb.toString();
    }
}
