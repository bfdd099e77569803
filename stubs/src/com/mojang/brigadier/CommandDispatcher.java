// Small working replacement for Brigadier's CommandDispatcher, written for this project; not Mojang's code:
// parses a line word by word down the command tree and runs the command of the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    /**
     * The root here is an empty-named literal builder; Brigadier uses a dedicated root node type
     * instead.
     */
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(reader, source, arguments, input.length());
        if (node == root || node.getCommand() == null) throw reader.error("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** For a line ending in a partial word: the matching literals and what the argument suggestions give. */
    @SuppressWarnings("unchecked")
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // This takes the raw line and source and completes only the text after the last space,
        // unlike Brigadier, whose method takes parse results and an optional cursor.
        int split = input.lastIndexOf(' ');
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = split < 0 ? root : walk(new StringReader(input), source, arguments, split);
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(split + 1));
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (!child.getRequirement().test(source)) continue;
            if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().startsWith(builder.getRemaining())) builder.suggest(literal.getLiteral());
            } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                ((RequiredArgumentBuilder<S, ?>) argument).getSuggestionsProvider().getSuggestions(new CommandContext<>(source, arguments), builder);
            }
        }
        return builder.buildFuture();
    }

    /** Follows the words up to end; a child whose requirement refuses the source does not exist for it. */
    private ArgumentBuilder<S, ?> walk(StringReader reader, S source, Map<String, Object> arguments, int end)
            throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        while (reader.getCursor() < end) {
            if (node != root) reader.expect(' ');
            node = child(node, reader, source, arguments);
        }
        return node;
    }

    /** Literal children first (exact name), then argument children. */
    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, StringReader reader, S source,
                                        Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        boolean wordEnds = !reader.canRead() || reader.peek() == ' ';
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (child instanceof LiteralArgumentBuilder<?> literal && wordEnds && literal.getLiteral().equals(word)
                    && child.getRequirement().test(source)) return child;
        }
        CommandSyntaxException error = null;
        // The first argument child that parses is taken; Brigadier parses every candidate and
        // sorts the results to choose one.
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (!(child instanceof RequiredArgumentBuilder<?, ?> argument) || !child.getRequirement().test(source)) continue;
            reader.setCursor(start);
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
                arguments.put(argument.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        reader.setCursor(start);
        throw error != null ? error : reader.error("Unknown command");
    }
}
