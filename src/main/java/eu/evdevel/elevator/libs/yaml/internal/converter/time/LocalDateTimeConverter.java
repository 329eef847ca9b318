package eu.evdevel.elevator.libs.yaml.internal.converter.time;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.time.LocalDateTime;

/**
 * An ISO-8601 date and time such as "2024-01-31T10:15:30".
 */
public class LocalDateTimeConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                LocalDateTime.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-LocalDateTime, including null, fails with an unchecked exception.
        if (!(value instanceof LocalDateTime)) {
            throw new RuntimeException();
        }
        // The seconds are left out when zero, e.g. 10:15 gives "2024-01-31T10:15", which parse
        // accepts.
        return value.toString();
    }

    /**
     * The "T" between date and time is required, so a space there throws.
     */
    @Override
    public LocalDateTime convertToObject(String text) {
        // Text that is not ISO-8601 throws DateTimeParseException.
        return LocalDateTime.parse(text);
    }
}
