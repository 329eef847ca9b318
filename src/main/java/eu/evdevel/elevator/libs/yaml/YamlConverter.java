/*
 * Maps value classes to converters that turn values into strings and back, with enums handled by
 * constant name instead of a registered converter. The constructor fills the registry through
 * registerConverter, which refuses map, collection and iterator types and any class already
 * claimed, so each class has at most one converter. isConvertable, convertToString,
 * convertToObject and getConverter all read that one registry by exact class, and the conversion
 * methods return null when nothing is registered.
 */
package eu.evdevel.elevator.libs.yaml;

import eu.evdevel.elevator.libs.yaml.converter.Converter;
import eu.evdevel.elevator.libs.yaml.internal.converter.BigDecimalConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.LocaleConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.UUIDConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.atomic.AtomicBooleanConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.atomic.AtomicIntegerConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.atomic.AtomicLongConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.primitive.BooleanConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.primitive.ByteConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.primitive.DoubleConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.primitive.FloatConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.primitive.IntegerConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.primitive.LongConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.primitive.ShortConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.primitive.StringConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.time.DateConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.time.InstantConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.time.LocalDateConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.time.LocalDateTimeConverter;
import eu.evdevel.elevator.libs.yaml.internal.converter.time.LocalTimeConverter;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YamlConverter {

    /**
     * Keyed by the exact class, so a subclass of a registered class finds no converter, because
     * lookups use the map key and not assignability.
     */
    private final Map<Class<?>, Converter> converterRegistry = new HashMap<>();
    /**
     * Checked with isAssignableFrom, so subtypes such as a list or set implementation are refused
     * as well as these interfaces.
     */
    private final List<Class<?>> forbiddenClasses = Arrays.asList(
            Map.class,
            Collection.class,
            Iterator.class
    );

    /**
     * If two of these built-in converters claimed the same class, registerConverter would throw
     * and construction would fail.
     */
    protected YamlConverter() {
        registerConverter(new AtomicBooleanConverter());
        registerConverter(new AtomicIntegerConverter());
        registerConverter(new AtomicLongConverter());
        registerConverter(new BooleanConverter());
        registerConverter(new ByteConverter());
        registerConverter(new DoubleConverter());
        registerConverter(new FloatConverter());
        registerConverter(new IntegerConverter());
        registerConverter(new LongConverter());
        registerConverter(new ShortConverter());
        registerConverter(new StringConverter());
        registerConverter(new DateConverter());
        registerConverter(new InstantConverter());
        registerConverter(new LocalDateConverter());
        registerConverter(new LocalDateTimeConverter());
        registerConverter(new LocalTimeConverter());
        registerConverter(new BigDecimalConverter());
        registerConverter(new UUIDConverter());
        registerConverter(new LocaleConverter());
    }

    /**
     * Classes are checked and stored one at a time, so when a later class of the same converter is
     * rejected, the converter stays registered for the classes before it.
     */
    public void registerConverter(Converter converter) {
        Class<?>[] compatibleClasses = converter.compatibleClasses();
        for (Class<?> compatibleClass : compatibleClasses) {
            for (Class<?> forbiddenClass : forbiddenClasses) {
                if (forbiddenClass.isAssignableFrom(compatibleClass)) {
                    throw new RuntimeException(compatibleClass + " is a type of " + forbiddenClass.getName() + " and can be converted.");
                }
            }
            if (converterRegistry.containsKey(compatibleClass)) {
                throw new RuntimeException("Couldn't register converter for class " + compatibleClass.getName() + ". It's already registered.");
            }
            converterRegistry.put(compatibleClass, converter);
        }
    }

    /**
     * Enums count as convertible without any registry entry; every other class must be registered
     * exactly.
     */
    public boolean isConvertable(Class<?> objectClass) {
        if (objectClass.isEnum()) {
            return true;
        }
        return converterRegistry.containsKey(objectClass);
    }

    /**
     * The object must be non-null, since getClass is called on it first; an enum constant such as
     * RED becomes the string "RED".
     */
    public String convertToString(Object object) {
        if (object.getClass().isEnum()) {
            Enum<?> anEnum = (Enum<?>) object;
            return anEnum.name();
        }
        Converter converter = getConverter(object.getClass());
        // Null here means no converter is registered for the object's exact class.
        if (converter == null) {
            return null;
        }
        return converter.convertToString(object);
    }

    public Object convertToObject(String string, Class<?> objectClass) {
        // Enums are resolved by constant name, without a registered converter.
        if (objectClass.isEnum()) {
            @SuppressWarnings("unchecked")
            Class<? extends Enum<?>> enumType = (Class<? extends Enum<?>>) objectClass;
            // Passes true, so matching is case-sensitive: "red" does not match a constant named
            // RED.
            return searchEnumValue(enumType, string, true);
        }
        Converter converter = getConverter(objectClass);
        if (converter == null) {
            return null;
        }
        return converter.convertToObject(string);
    }

    @SuppressWarnings("unchecked")
    public <T> Converter getConverter(Class<T> typeClass) {
        // Returns null for an unregistered class; callers above rely on that to return null
        // themselves.
        return converterRegistry.get(typeClass);
    }

    @SuppressWarnings("unchecked")
    private <E extends Enum<E>> E searchEnumValue(Class<? extends Enum<?>> clazz, String value, boolean caseSensitive) {
        if (value == null) {
            return null;
        }
        for (Enum<?> enumConstant : clazz.getEnumConstants()) {
            if (caseSensitive ? enumConstant.name().equals(value) : enumConstant.name().equalsIgnoreCase(value)) {
                return (E) enumConstant;
            }
        }
        return null;
    }
}
