package eu.evdevel.elevator.libs.yaml.internal.converter.time;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.time.Instant;
import java.util.Date;

/**
 * An ISO-8601 instant in UTC such as "2024-01-31T10:15:30Z".
 */
public class DateConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                Date.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-Date, including null, fails with an unchecked exception.
        if (!(value instanceof Date)) {
            throw new RuntimeException();
        }
        // The instant text keeps the milliseconds, e.g. 1706696130123 ms gives
        // "2024-01-31T10:15:30.123Z".
        return ((Date) value).toInstant().toString();
    }

    /**
     * Date holds only milliseconds, so finer fraction digits in the text are dropped.
     */
    @Override
    public Date convertToObject(String text) {
        // Text that is not ISO-8601 throws DateTimeParseException.
        return Date.from(Instant.parse(text));
    }
}
