package eu.evdevel.elevator.libs.yaml.internal.utils;

public enum LineBreak {

    UNIX("\n"),
    /**
     * Read once when the enum loads, e.g. "\r\n" on Windows.
     */
    SYSTEM(System.lineSeparator());

    private final String lineBreak;

    LineBreak(String lineBreak) {
        this.lineBreak = lineBreak;
    }

    public String getLineBreak() {
        return lineBreak;
    }

    /**
     * Turns every line break of a text into one kind.
     *
     * @param text      Text with any mix of "\r\n", "\r" and "\n".
     * @param lineBreak Line break to use instead.
     *
     * @return The text with every line break replaced by lineBreak.
     */
    public static String normalize(String text, String lineBreak) {
        // "\r\n" is tried first, so it becomes one break rather than two.
        return text.replaceAll("\r\n|\r|\n", lineBreak);
    }
}
