package eu.evdevel.elevator.libs.yaml.internal.utils;

public final class StringUtils {

    /**
     * @return The text without its leading white space.
     */
    public static String trimFirst(String text) {
        // stripLeading removes all Unicode white space, not only spaces.
        return text.stripLeading();
    }

    /**
     * @return The text without its trailing white space.
     */
    public static String trimLast(String text) {
        return text.stripTrailing();
    }

    /**
     * @return The text without the first occurrence of part.
     */
    public static String removeFirst(String text, String part) {
        int index = text.indexOf(part);
        if (index == -1) {
            return text;
        }
        // An empty part matches at index 0, so the text comes back unchanged.
        return text.substring(0, index) + text.substring(index + part.length());
    }

    /**
     * @return The text without the last occurrence of part.
     */
    public static String removeLast(String text, String part) {
        int index = text.lastIndexOf(part);
        if (index == -1) {
            return text;
        }
        return text.substring(0, index) + text.substring(index + part.length());
    }

    /**
     * @return How often the text starts with the character, e.g. 2 for "  a" and ' '.
     */
    public static int countFirst(String text, char character) {
        int count = 0;
        // The length is checked first, so an empty text, or one made only of the character, stops
        // without an index error.
        while (count < text.length() && text.charAt(count) == character) {
            count++;
        }
        return count;
    }

    /**
     * @return The text repeated count times.
     */
    public static String repeat(String text, int count) {
        // A negative count throws IllegalArgumentException.
        return text.repeat(count);
    }

    /**
     * @return The text between the first start and the last end, e.g. "a, b" for "[a, b]".
     */
    public static String stringBetween(String text, String start, String end) {
        // For "[a, b]" this is substring(1, 5), giving "a, b". A missing end gives -1 there and
        // substring throws.
        return text.substring(text.indexOf(start) + start.length(), text.lastIndexOf(end));
    }

    private StringUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
