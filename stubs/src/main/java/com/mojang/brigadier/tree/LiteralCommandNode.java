// Stand-in for the host class com.mojang.brigadier.tree.LiteralCommandNode.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A node matched by a fixed word. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return this.literal;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String input = reader.getString();
        int end = start + this.literal.length();
        if (input.startsWith(this.literal, start) && (end == input.length() || input.charAt(end) == ' ')) {
            reader.setCursor(end);
            return;
        }
        // Brigadier raises its built-in literalIncorrect exception type here; this stub throws a
        // plain exception with the same text.
        throw new CommandSyntaxException("Expected literal " + this.literal, input, start);
    }
}
