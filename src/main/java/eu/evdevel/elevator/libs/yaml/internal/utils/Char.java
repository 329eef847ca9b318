package eu.evdevel.elevator.libs.yaml.internal.utils;

import java.util.Arrays;
import java.util.List;

/**
 * The YAML characters that the parser reads and the renderer writes.
 */
public enum Char {

    COMMENT('#'),
    WHITESPACE(' '),
    DASH('-'),
    KEY(':'),
    TILDE('~'),
    LITERAL('|'),
    FOLDED('>'),
    ARRAY_START('['),
    ARRAY_END(']'),
    DOUBLE_QUOTE('"'),
    SINGLE_QUOTE('\'');

    /**
     * A single value holding one of these is quoted, so it does not read back as a comment, a
     * second key, null, a literal or folded marker or an inline list.
     */
    public static final List<Char> SINGLE_VALUE_ESCAPE_LIST = Arrays.asList(COMMENT, KEY, TILDE, LITERAL, FOLDED, ARRAY_START, ARRAY_END);
    /**
     * A list value holding one of these is quoted, so a line of a list or of a literal or folded
     * block does not end the block early.
     */
    public static final List<Char> LIST_VALUE_ESCAPE_LIST = Arrays.asList(COMMENT, KEY, DOUBLE_QUOTE, SINGLE_QUOTE);

    private final char value;

    Char(char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    /**
     * A one-character String for use with String methods such as contains or startsWith.
     */
    public String asString() {
        return String.valueOf(value);
    }

    /**
     * @return The character followed by one space, e.g. ": " or "# ".
     */
    public String getWhitespaced() {
        // A char plus a String joins them as text, e.g. ':' gives ": ". Two chars added together
        // would sum as numbers.
        return value + WHITESPACE.asString();
    }

    /**
     * Finds the quote that a character stands for.
     *
     * @param character Character to look up.
     *
     * @return {@link #DOUBLE_QUOTE} or {@link #SINGLE_QUOTE}, or null when the character is no quote.
     */
    public static Char getByChar(char character) {
        // Only the two quotes are searched, so a character such as ':' gives null even though KEY
        // holds it.
        for (Char quoteChar : Arrays.asList(DOUBLE_QUOTE, SINGLE_QUOTE)) {
            if (quoteChar.value == character) {
                return quoteChar;
            }
        }
        return null;
    }
}
