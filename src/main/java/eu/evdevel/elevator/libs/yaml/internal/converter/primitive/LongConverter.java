package eu.evdevel.elevator.libs.yaml.internal.converter.primitive;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

public class LongConverter implements Converter {

    /**
     * The primitive class is claimed too, so a field of type long is convertable.
     */
    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                Long.class,
                long.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-Long, including null, fails with an unchecked exception.
        if (!(value instanceof Long)) {
            throw new RuntimeException();
        }
        // Plain digits with no L suffix, e.g. 9000000000L gives "9000000000".
        return String.valueOf(value);
    }

    /**
     * The text "9000000000L" throws, because the suffix is not part of the number.
     */
    @Override
    public Long convertToObject(String text) {
        // Non-numeric or out-of-long-range text throws NumberFormatException.
        return Long.parseLong(text);
    }
}
