// Small working replacement for Brigadier's StringArgumentType, written for this project; not Mojang's code:
// word() is one unquoted word, greedyString() takes the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) { this.greedy = greedy; }

    public static StringArgumentType word() { return new StringArgumentType(false); }
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String value;
        if (greedy) {
            value = reader.getRemaining();
            reader.setCursor(start + value.length());
        } else {
            value = reader.readUnquotedString();
        }
        if (reader.getCursor() == start) throw reader.error("Expected a word");
        return value;
    }
}
