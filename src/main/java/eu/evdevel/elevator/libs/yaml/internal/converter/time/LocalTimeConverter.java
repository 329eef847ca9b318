package eu.evdevel.elevator.libs.yaml.internal.converter.time;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.time.LocalTime;

/**
 * An ISO-8601 time such as "10:15:30".
 */
public class LocalTimeConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                LocalTime.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-LocalTime, including null, fails with an unchecked exception.
        if (!(value instanceof LocalTime)) {
            throw new RuntimeException();
        }
        // The seconds are left out when zero, e.g. "10:15", and a fraction is written only when
        // non-zero.
        return value.toString();
    }

    /**
     * Reads both "10:15" and "10:15:30", but a one-digit hour such as "9:15" throws.
     */
    @Override
    public LocalTime convertToObject(String text) {
        // Text that is not ISO-8601 throws DateTimeParseException.
        return LocalTime.parse(text);
    }
}
