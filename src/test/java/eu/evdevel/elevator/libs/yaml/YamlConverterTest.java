/*
 * Checks that values set through Yaml survive rendering with toString and parsing with
 * YamlParser.parseString, for the built-in types and for a user's converter, and that the
 * converter refuses classes it cannot take. PointConverter claims whichever classes its
 * constructor gets, so one class serves both a valid registration and refused ones.
 */
package eu.evdevel.elevator.libs.yaml;

import eu.evdevel.elevator.libs.yaml.converter.Converter;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class YamlConverterTest {

    record Point(int x, int y) {
    }

    static class PointConverter implements Converter {
        private final Class<?>[] classes;

        PointConverter(Class<?>... classes) {
            this.classes = classes;
        }

        @Override
        public Class<?>[] compatibleClasses() {
            return classes;
        }

        @Override
        public String convertToString(Object value) {
            Point point = (Point) value;
            return point.x() + "/" + point.y();
        }

        @Override
        public Object convertToObject(String value) {
            // Reads back the "x/y" form that convertToString writes: for example, "3/4" splits
            // into "3" and "4" and gives Point(3, 4).
            String[] parts = value.split("/");
            return new Point(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        }
    }

    @Test
    void builtInTypesReadBackEqual() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("boolean", true);
        values.put("byte", (byte) -8);
        values.put("double", 2.25);
        values.put("float", 1.5f);
        values.put("integer", 42);
        values.put("long", 9000000000L);
        values.put("short", (short) 7);
        values.put("string", "text");
        values.put("date", new Date(1706696130123L));
        values.put("instant", Instant.parse("2024-01-31T10:15:30.123Z"));
        values.put("localDate", LocalDate.of(2024, 1, 31));
        values.put("localDateTime", LocalDateTime.of(2024, 1, 31, 10, 15));
        values.put("localTime", LocalTime.of(10, 15));
        values.put("bigDecimal", new BigDecimal("12345678901234567.89"));
        // The trailing zeros are part of the check: "0.1000" and "0.1" differ in toString, so the
        // scale must survive the round trip.
        values.put("scale", new BigDecimal("0.1000"));
        values.put("uuid", UUID.fromString("123e4567-e89b-12d3-a456-426614174000"));
        values.put("locale", Locale.US);
        values.put("atomicBoolean", new AtomicBoolean(true));
        values.put("atomicInteger", new AtomicInteger(5));
        values.put("atomicLong", new AtomicLong(6));
        values.put("enum", TimeUnit.HOURS);
        Yaml yaml = YamlParser.create();
        values.forEach(yaml::set);

        Yaml parsed = YamlParser.parseString(yaml.toString());
        values.forEach((key, value) -> {
            @SuppressWarnings("unchecked")
            Class<Object> valueClass = (Class<Object>) value.getClass();
            Object read = parsed.getValue(key, valueClass);
            // The exact class must come back, so for example an Integer must not read back as a
            // Long.
            assertEquals(valueClass, read.getClass(), key);
            // Compared by toString because AtomicBoolean, AtomicInteger and AtomicLong inherit
            // identity equals from Object.
            assertEquals(value.toString(), read.toString(), key);
        });
        // Date.toString drops milliseconds, so equals is checked too, which needs the 123 ms part
        // kept.
        assertEquals(values.get("date"), parsed.getValue("date", Date.class));
        // The primitive class byte.class is accepted, and the result comes back boxed.
        assertEquals((byte) -8, parsed.getValue("byte", (byte) 0, byte.class));
        assertEquals(Integer.valueOf(42), parsed.getValue("integer", 0, int.class));
    }

    @Test
    void registersAUsersConverter() {
        // Point has no built-in converter, so set and getValue below rely on this registration.
        YamlInstance.getConverter().registerConverter(new PointConverter(Point.class));
        Yaml yaml = YamlParser.create();
        yaml.set("point", new Point(3, 4));
        // The value is written as it is, without quotes.
        assertEquals("point: 3/4\n", yaml.toString());
        assertEquals(new Point(3, 4), YamlParser.parseString(yaml.toString()).getValue("point", Point.class));
    }

    @Test
    void refusesContainersAndTakenClasses() {
        YamlConverter converter = YamlInstance.getConverter();
        // ArrayList is refused as a container class.
        assertThrows(RuntimeException.class, () -> converter.registerConverter(new PointConverter(ArrayList.class)));
        // int.class is already claimed by IntegerConverter, so a second claim is refused.
        assertThrows(RuntimeException.class, () -> converter.registerConverter(new PointConverter(int.class)));
    }
}
