package eu.evdevel.elevator.libs.yaml.internal.converter.primitive;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

public class FloatConverter implements Converter {

    /**
     * The primitive class is claimed too, so a field of type float is convertable.
     */
    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                Float.class,
                float.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-Float, including null, fails with an unchecked exception.
        if (!(value instanceof Float)) {
            throw new RuntimeException();
        }
        // Float.toString keeps enough digits to round-trip, e.g. 1.5f gives "1.5".
        return String.valueOf(value);
    }

    /**
     * Needs no f suffix, and digits beyond float precision are rounded away.
     */
    @Override
    public Float convertToObject(String text) {
        // Non-numeric text throws NumberFormatException.
        return Float.parseFloat(text);
    }
}
