/*
 * Converts Locale values to and from IETF BCP 47 language tags, for example Locale.US to "en-US"
 * and back.
 */
package eu.evdevel.elevator.libs.yaml.internal.converter;

import eu.evdevel.elevator.libs.yaml.converter.Converter;

import java.util.Locale;

public class LocaleConverter implements Converter {

    @Override
    public Class<?>[] compatibleClasses() {
        return new Class[] {
                Locale.class
        };
    }

    @Override
    public String convertToString(Object value) {
        // A non-Locale value, including null, throws an unchecked exception with no message.
        if (!(value instanceof Locale)) {
            throw new RuntimeException();
        }
        Locale locale = (Locale) value;
        return locale.toLanguageTag();
    }

    @Override
    public Locale convertToObject(String text) {
        return Locale.forLanguageTag(text);
    }
}
