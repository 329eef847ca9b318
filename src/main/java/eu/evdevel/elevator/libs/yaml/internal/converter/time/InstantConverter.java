package eu.evdevel.elevator.libs.yaml.internal.converter.time;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.time.Instant;

/**
 * An ISO-8601 instant in UTC such as "2024-01-31T10:15:30Z".
 */
public class InstantConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                Instant.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-Instant, including null, fails with an unchecked exception.
        if (!(value instanceof Instant)) {
            throw new RuntimeException();
        }
        // The seconds are always written, and the fraction only when it is non-zero.
        return value.toString();
    }

    /**
     * Text holding only a time such as "10:15:30" throws, since a date is required.
     */
    @Override
    public Instant convertToObject(String text) {
        // Text that is not ISO-8601 throws DateTimeParseException.
        return Instant.parse(text);
    }
}
