/*
 * Writes an AtomicInteger as the decimal text of its current value and parses text back into a new
 * AtomicInteger.
 */
package eu.evdevel.elevator.libs.yaml.internal.converter.atomic;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicIntegerConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                AtomicInteger.class
        };
    }

    @Override
    public String convertToString(Object value) {
        if (!(value instanceof AtomicInteger)) {
            throw new RuntimeException();
        }
        AtomicInteger objectType = (AtomicInteger) value;
        return String.valueOf(objectType.get());
    }

    @Override
    public AtomicInteger convertToObject(String text) {
        // Integer.parseInt throws NumberFormatException for blank, non-numeric or out-of-range
        // text such as "2147483648"; a leading sign is accepted.
        return new AtomicInteger(Integer.parseInt(text));
    }
}
