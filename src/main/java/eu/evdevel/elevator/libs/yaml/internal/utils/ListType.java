package eu.evdevel.elevator.libs.yaml.internal.utils;

/**
 * The block styles of a multi-line string.
 */
public enum ListType {
    /**
     * LITERAL keeps the line breaks, while FOLDED joins lines with a space, e.g. "f1 f2".
     */
    LITERAL,
    FOLDED
}
