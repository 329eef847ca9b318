/*
 * Writes an AtomicBoolean as "true" or "false" from its current value, and reads text back into a
 * new AtomicBoolean.
 */
package eu.evdevel.elevator.libs.yaml.internal.converter.atomic;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.util.concurrent.atomic.AtomicBoolean;

public class AtomicBooleanConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                AtomicBoolean.class
        };
    }

    @Override
    public String convertToString(Object value) {
        if (!(value instanceof AtomicBoolean)) {
            throw new RuntimeException();
        }
        AtomicBoolean objectType = (AtomicBoolean) value;
        return String.valueOf(objectType.get());
    }

    @Override
    public AtomicBoolean convertToObject(String text) {
        // Boolean.parseBoolean never throws: only "true" in any letter case gives true, so "yes",
        // "1" or null all give false.
        return new AtomicBoolean(Boolean.parseBoolean(text));
    }
}
