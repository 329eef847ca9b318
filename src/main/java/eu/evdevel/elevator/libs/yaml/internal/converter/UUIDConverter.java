/*
 * Converts UUIDs to their standard text form and back, returning null when the text does not match
 * the shared UUID pattern.
 */
package eu.evdevel.elevator.libs.yaml.internal.converter;

import eu.evdevel.elevator.libs.yaml.converter.Converter;
import eu.evdevel.elevator.libs.yaml.internal.utils.ValidationConstants;

import java.util.UUID;

public class UUIDConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                UUID.class
        };
    }

    @Override
    public String convertToString(Object value) {
        if (!(value instanceof UUID)) {
            throw new RuntimeException();
        }
        return value.toString();
    }

    @Override
    public UUID convertToObject(String text) {
        // The pattern check comes first because UUID.fromString throws on malformed text; callers
        // get null instead and must handle it.
        if (!ValidationConstants.REGEX_UUID
                .matcher(text)
                .matches()) {
            return null;
        }
        return UUID.fromString(text);
    }
}
