/*
 * Maps String fields to text and back without change: convertToString accepts only a String and
 * returns that same object, and convertToObject returns its input.
 */
package eu.evdevel.elevator.libs.yaml.internal.converter.primitive;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

public class StringConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                String.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // Any non-String, including null, fails with an unchecked exception.
        if (!(value instanceof String)) {
            throw new RuntimeException();
        }
        return (String) value;
    }

    @Override
    public String convertToObject(String text) {
        // There is no parsing, so any text is accepted.
        return text;
    }
}
