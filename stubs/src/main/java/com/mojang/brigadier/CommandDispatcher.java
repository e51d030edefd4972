// Stand-in for the host class com.mojang.brigadier.CommandDispatcher.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Holds the command tree, parses command lines against it and runs the matched command. Words are
 * separated by single spaces; a node's requirement hides it from sources that fail it.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        this.root.addChild(node);
        return node;
    }

    /** Parses the line (without a leading slash) and runs its command; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(this.root, new StringReader(input), 0, source, new LinkedHashMap<>());
        StringReader reader = parse.reader;
        if (reader.canRead()) {
            if (parse.errors.size() == 1) throw parse.errors.get(0);
            if (parse.node == this.root) {
                throw new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
            }
            throw new CommandSyntaxException("Incorrect argument for command", input, reader.getCursor());
        }
        Command<S> command = parse.node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
        }
        return command.run(new CommandContext<>(source, parse.arguments));
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, int cursor, S source,
            Map<String, Object> arguments) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        List<Parse<S>> potentials = new ArrayList<>();
        original.setCursor(cursor);
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original.getString());
            reader.setCursor(cursor);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (reader.getCursor() + 1 < reader.getString().length()) {
                // A separating space and at least one more character: go on into the children.
                potentials.add(parseNodes(child, reader, reader.getCursor() + 1, source, childArguments));
            } else {
                potentials.add(new Parse<>(child, reader, childArguments, List.of()));
            }
        }
        if (!potentials.isEmpty()) {
            // Prefer a parse that used the whole line, then one without errors.
            potentials.sort((a, b) -> {
                if (a.reader.canRead() != b.reader.canRead()) return a.reader.canRead() ? 1 : -1;
                if (a.errors.isEmpty() != b.errors.isEmpty()) return a.errors.isEmpty() ? -1 : 1;
                return 0;
            });
            return potentials.get(0);
        }
        StringReader reader = new StringReader(original.getString());
        reader.setCursor(cursor);
        return new Parse<>(node, reader, arguments, errors);
    }

    /** How far a line got: the last node matched, the reader after it, the arguments and the errors below it. */
    private record Parse<S>(CommandNode<S> node, StringReader reader, Map<String, Object> arguments,
            List<CommandSyntaxException> errors) {
    }
}
