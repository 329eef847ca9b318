package eu.evdevel.elevator.libs.yaml.internal.converter.time;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.time.LocalDate;

/**
 * An ISO-8601 date such as "2024-01-31".
 */
public class LocalDateConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                LocalDate.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-LocalDate, including null, fails with an unchecked exception.
        if (!(value instanceof LocalDate)) {
            throw new RuntimeException();
        }
        // Years beyond 9999 get a leading plus sign, which parse reads back.
        return value.toString();
    }

    /**
     * Month and day need two digits each, so "2024-1-31" throws.
     */
    @Override
    public LocalDate convertToObject(String text) {
        // Text that is not ISO-8601 throws DateTimeParseException.
        return LocalDate.parse(text);
    }
}
