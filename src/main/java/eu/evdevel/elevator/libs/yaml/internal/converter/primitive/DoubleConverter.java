package eu.evdevel.elevator.libs.yaml.internal.converter.primitive;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

public class DoubleConverter implements Converter {

    /**
     * The primitive class is claimed too, so a field of type double is convertable.
     */
    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                Double.class,
                double.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-Double, including null, fails with an unchecked exception.
        if (!(value instanceof Double)) {
            throw new RuntimeException();
        }
        // Double.toString keeps enough digits to round-trip, e.g. 2.25 gives "2.25".
        return String.valueOf(value);
    }

    /**
     * Also reads "NaN" and "Infinity", which convertToString writes for those values.
     */
    @Override
    public Double convertToObject(String text) {
        // Non-numeric text throws NumberFormatException.
        return Double.parseDouble(text);
    }
}
