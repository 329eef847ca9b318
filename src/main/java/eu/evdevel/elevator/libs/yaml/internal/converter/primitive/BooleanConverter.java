package eu.evdevel.elevator.libs.yaml.internal.converter.primitive;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

public class BooleanConverter implements Converter {

    /**
     * The primitive class is claimed too, so a field of type boolean is convertable.
     */
    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                Boolean.class,
                boolean.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-Boolean, including null, fails with an unchecked exception.
        if (!(value instanceof Boolean)) {
            throw new RuntimeException();
        }
        // Gives "true" or "false", which convertToObject reads back to the same value.
        return String.valueOf(value);
    }

    /**
     * This never throws, so a typo such as "yes" reads as false rather than failing.
     */
    @Override
    public Boolean convertToObject(String text) {
        // parseBoolean is true only for "true" ignoring case; any other text yields false.
        return Boolean.parseBoolean(text);
    }
}
