package eu.evdevel.elevator.libs.yaml.internal.converter.primitive;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

public class ByteConverter implements Converter {

    /**
     * The primitive class is claimed too, so a field of type byte is convertable.
     */
    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                Byte.class,
                byte.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-Byte, including null, fails with an unchecked exception.
        if (!(value instanceof Byte)) {
            throw new RuntimeException();
        }
        // Decimal text such as "-8", which parseByte reads back to the same value.
        return String.valueOf(value);
    }

    /**
     * The range is -128 to 127, and "128" throws rather than wrapping around.
     */
    @Override
    public Byte convertToObject(String text) {
        // Non-numeric or out-of-byte-range text throws NumberFormatException.
        return Byte.parseByte(text);
    }
}
