/*
 * Writes an AtomicLong as the decimal text of its current value and parses text back into a new
 * AtomicLong.
 */
package eu.evdevel.elevator.libs.yaml.internal.converter.atomic;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.util.concurrent.atomic.AtomicLong;

public class AtomicLongConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                AtomicLong.class
        };
    }

    @Override
    public String convertToString(Object value) {
        if (!(value instanceof AtomicLong)) {
            throw new RuntimeException();
        }
        AtomicLong objectType = (AtomicLong) value;
        return String.valueOf(objectType.get());
    }

    @Override
    public AtomicLong convertToObject(String text) {
        // Long.parseLong throws NumberFormatException for blank, non-numeric or out-of-range text
        // such as "9223372036854775808"; a leading sign is accepted.
        return new AtomicLong(Long.parseLong(text));
    }
}
