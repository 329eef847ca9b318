package eu.evdevel.elevator.libs.yaml.internal.utils;

import java.util.regex.Pattern;

public final class ValidationConstants {

    /**
     * A UUID in its canonical text, e.g. "123e4567-e89b-12d3-a456-426614174000".
     */
    public static final Pattern REGEX_UUID = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    /**
     * A trimmed "key:" or "key: value" line. A "- item" line, a quoted line and plain text without
     * a key separator do not match.
     */
    public static final Pattern REGEX_KEY_LINE = Pattern.compile("[^\\s#\"'-][^:]*:(\\s.*)?");

    /**
     * Refuses a null or empty key, and one with an empty section such as "a..b".
     */
    public static void validateKey(String key) {
        // Checked before the split, so a null key fails with this message rather than a
        // NullPointerException.
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("The key must not be null or empty!");
        }
        // Limit -1 keeps trailing empty sections, so "a." is refused. The default split would drop
        // that section.
        for (String keySection : key.split("\\.", -1)) {
            if (keySection.isEmpty()) {
                throw new IllegalArgumentException("The key \"" + key + "\" has an empty section!");
            }
        }
    }

    /**
     * Refuses a comment line holding a line break, since each comment line renders as one line.
     */
    public static void validateComment(String comment) {
        // A null comment throws NullPointerException here.
        if (comment.contains("\n") || comment.contains("\r")) {
            throw new IllegalArgumentException("The comment \"" + comment + "\" must not contain a line break!");
        }
    }

    private ValidationConstants() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
