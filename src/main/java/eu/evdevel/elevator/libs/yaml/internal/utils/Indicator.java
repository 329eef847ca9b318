package eu.evdevel.elevator.libs.yaml.internal.utils;

/**
 * YAML's document marker lines, skipped by parse.
 */
public enum Indicator {

    /**
     * Three dashes open a document and three dots end it.
     */
    START_DASH("---"),
    START_SCORE("...");

    private final String value;

    Indicator(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
