// Small working replacement for Brigadier's StringReader, written for this project; not Mojang's code: reads
// words and numbers from a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public class StringReader {
    private final String input;
    private int cursor;

    public StringReader(String input) { this.input = input; }

    public boolean canRead() { return cursor < input.length(); }
    public char peek() { return input.charAt(cursor); }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return input.substring(cursor); }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw error("Expected '" + c + "'");
        cursor++;
    }

    /** Letters, digits and _ - . + */
    public String readUnquotedString() {
        // Character.isLetterOrDigit also admits non-ASCII letters and digits, while Brigadier
        // allows only ASCII ones here.
        int start = cursor;
        while (canRead() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) cursor++;
        return input.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        return readNumber("integer", Integer::parseInt);
    }

    public double readDouble() throws CommandSyntaxException {
        return readNumber("double", Double::parseDouble);
    }

    private <T> T readNumber(String kind, Function<String, T> parse) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) cursor++;
        if (start == cursor) throw error("Expected " + kind);
        String number = input.substring(start, cursor);
        try {
            return parse.apply(number);
        } catch (NumberFormatException e) {
            // The cursor stays after the number here, while Brigadier moves it back to the
            // number's start first.
            throw error("Invalid " + kind + " '" + number + "'");
        }
    }

    public CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + cursor + ": " + input.substring(0, cursor) + "<--[HERE]");
    }
}
