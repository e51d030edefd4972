// Stand-in for the host class com.mojang.brigadier.StringReader.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a command line, with the readers the argument types use. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return this.string;
    }

    public int getCursor() {
        return this.cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return this.cursor < this.string.length();
    }

    public char peek() {
        return this.string.charAt(this.cursor);
    }

    public void skip() {
        this.cursor++;
    }

    public String getRemaining() {
        return this.string.substring(this.cursor);
    }

    private static boolean isNumberChar(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    private static boolean isUnquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /** Reads up to the next character that is not part of a plain word. */
    public String readUnquotedString() {
        int start = this.cursor;
        while (canRead() && isUnquotedChar(peek())) skip();
        return this.string.substring(start, this.cursor);
    }

    public double readDouble() throws CommandSyntaxException {
        int start = this.cursor;
        while (canRead() && isNumberChar(peek())) skip();
        String number = this.string.substring(start, this.cursor);
        if (number.isEmpty()) {
            throw new CommandSyntaxException("Expected double", this.string, start);
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            this.cursor = start;
            throw new CommandSyntaxException("Invalid double '" + number + "'", this.string, start);
        }
    }

    public float readFloat() throws CommandSyntaxException {
        int start = this.cursor;
        while (canRead() && isNumberChar(peek())) skip();
        String number = this.string.substring(start, this.cursor);
        if (number.isEmpty()) {
            throw new CommandSyntaxException("Expected float", this.string, start);
        }
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            this.cursor = start;
            throw new CommandSyntaxException("Invalid float '" + number + "'", this.string, start);
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = this.cursor;
        // Brigadier reads the value with readString, which also accepts a quoted "true"; this stub
        // reads only an unquoted word, so a quoted value fails as an empty bool.
        String value = readUnquotedString();
        if (value.isEmpty()) {
            throw new CommandSyntaxException("Expected bool", this.string, start);
        }
        if (value.equals("true")) return true;
        if (value.equals("false")) return false;
        this.cursor = start;
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + value + "'", this.string, start);
    }
}
