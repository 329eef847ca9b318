package eu.evdevel.elevator.libs.yaml.internal.converter.primitive;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

public class ShortConverter implements Converter {

    /**
     * The primitive class is claimed too, so a field of type short is convertable.
     */
    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                Short.class,
                short.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-Short, including null, fails with an unchecked exception.
        if (!(value instanceof Short)) {
            throw new RuntimeException();
        }
        // Decimal text such as "7", which parseShort reads back to the same value.
        return String.valueOf(value);
    }

    /**
     * The range is -32768 to 32767, and "40000" throws rather than wrapping around.
     */
    @Override
    public Short convertToObject(String text) {
        // Non-numeric or out-of-short-range text throws NumberFormatException.
        return Short.parseShort(text);
    }
}
