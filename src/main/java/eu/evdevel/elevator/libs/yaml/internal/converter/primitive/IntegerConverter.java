package eu.evdevel.elevator.libs.yaml.internal.converter.primitive;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

public class IntegerConverter implements Converter {

    /**
     * The primitive class is claimed too, so a field of type int is convertable.
     */
    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                Integer.class,
                int.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-Integer, including null, fails with an unchecked exception.
        if (!(value instanceof Integer)) {
            throw new RuntimeException();
        }
        // Decimal text with only a leading minus as sign, e.g. "-42".
        return String.valueOf(value);
    }

    /**
     * The range is -2147483648 to 2147483647, and text with a decimal point such as "4.0" throws.
     */
    @Override
    public Integer convertToObject(String text) {
        // Non-numeric or out-of-int-range text throws NumberFormatException.
        return Integer.parseInt(text);
    }
}
