/*
 * Tests Yaml's typed getters on parsed text: scalars, java.time values, UUIDs, locales, enums and
 * flow lists. They cover what each getter returns for a missing key, a path running through a
 * scalar, a wrong type or a failed conversion. Some of these cases fall back to the default or
 * null, some throw. Failed reads must leave the stored text untouched, so rendering reproduces the
 * input.
 */
package eu.evdevel.elevator.libs.yaml;

import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class YamlReadTest {

    @Test
    void readsTypedValues() {
        // One key per target type, so each getter below reads its own line.
        Yaml yaml = YamlParser.parseString(String.join("\n",
                "s: text", "i: 42", "l: 9000000000", "f: 1.5", "d: 2.25", "sh: 7", "b: true",
                "date: 2024-01-31", "dt: 2024-01-31T10:15:30", "t: 10:15:30",
                "u: 123e4567-e89b-12d3-a456-426614174000", "loc: de-DE", "e: SECONDS",
                "strings: [a, b]", "bools: [true, false]", "ints: [1, 2]", "longs: [3]", "floats: [0.5]",
                "doubles: [1.25]", "shorts: [4]"));
        assertEquals("text", yaml.getValue("s", String.class));
        assertEquals("text", yaml.getString("s", "default"));
        assertEquals(42, yaml.getInt("i"));
        assertEquals(9000000000L, yaml.getLong("l"));
        assertEquals(1.5f, yaml.getFloat("f"));
        assertEquals(2.25, yaml.getDouble("d"));
        assertEquals(7, yaml.getShort("sh"));
        assertTrue(yaml.getBoolean("b"));
        assertEquals(LocalDate.of(2024, 1, 31), yaml.getLocalDate("date"));
        assertEquals(LocalDateTime.of(2024, 1, 31, 10, 15, 30), yaml.getLocalDateTime("dt"));
        assertEquals(LocalTime.of(10, 15, 30), yaml.getLocalTime("t"));
        assertEquals(UUID.fromString("123e4567-e89b-12d3-a456-426614174000"), yaml.getUUID("u"));
        // The hyphenated language tag de-DE is read as Locale.GERMANY.
        assertEquals(Locale.GERMANY, yaml.getLocale("loc"));
        // The enum constant is matched by its exact name against the given enum class.
        assertEquals(TimeUnit.SECONDS, yaml.getEnum("e", TimeUnit.class));
        assertEquals(List.of("a", "b"), yaml.getStringList("strings"));
        assertEquals(List.of(true, false), yaml.getBooleanList("bools"));
        // Flow list elements are converted one by one to the requested element type.
        assertEquals(List.of(1, 2), yaml.getIntegerList("ints"));
        assertEquals(List.of(3L), yaml.getLongList("longs"));
        assertEquals(List.of(0.5f), yaml.getFloatList("floats"));
        assertEquals(List.of(1.25), yaml.getDoubleList("doubles"));
        assertEquals(List.of((short) 4), yaml.getShortList("shorts"));
    }

    @Test
    void missingKeysAndWrongTypesGiveTheDefault() {
        Yaml yaml = YamlParser.parseString("s: text\nsection:\n  k: v");
        assertEquals(5, yaml.getInt("missing", 5));
        // The path s.deeper runs through the scalar s, so lookup falls back to the default.
        assertEquals("d", yaml.getString("s.deeper", "d"));
        // Asking for a list where a scalar is stored returns the default list.
        assertEquals(List.of(9), yaml.getIntegerList("s", List.of(9)));
        assertNull(yaml.getStringList("missing"));
        // Unlike the list case, reading text as an int throws instead of returning the default.
        assertThrows(RuntimeException.class, () -> yaml.getInt("s", 5));
        // Reading a section as a string gives the default rather than a rendering of the section.
        assertEquals("d", yaml.getString("section", "d"));
    }

    @Test
    void failedConversionGivesTheDefaultAndKeepsTheText() {
        Yaml yaml = YamlParser.parseString("u: not-a-uuid\ne: NOPE");
        // An unparsable UUID or enum name yields null or the given fallback instead of an
        // exception.
        assertNull(yaml.getUUID("u"));
        UUID fallback = UUID.randomUUID();
        assertEquals(fallback, yaml.getUUID("u", fallback));
        assertEquals(TimeUnit.DAYS, yaml.getEnum("e", TimeUnit.DAYS, TimeUnit.class));
        // The failed conversions did not overwrite the stored text, which renders exactly as
        // given.
        assertEquals("u: not-a-uuid\ne: NOPE\n", yaml.toString());
    }

    @Test
    void foldedAndLiteralDefaultsAndTypes() {
        Yaml yaml = YamlParser.parseString("fold: >\n  f1\n  f2\nlit: |\n  l1\n  l2\nplain: p");
        // A folded default is folded too: "a\nb" comes back as "a b", and an empty default stays
        // empty.
        assertEquals("a b", yaml.getFolded("missing", "a\nb"));
        assertEquals("", yaml.getFolded("missing", ""));
        assertEquals(List.of("x"), yaml.getLiteral("missing", List.of("x")));
        assertNull(yaml.getLiteral("missing"));
        // A null default is ignored when the key holds a literal block.
        assertEquals(List.of("l1", "l2"), yaml.getLiteral("lit", null));
        // Reading a block with the other block getter, or a plain scalar as folded, throws.
        assertThrows(RuntimeException.class, () -> yaml.getLiteral("fold"));
        assertThrows(RuntimeException.class, () -> yaml.getFolded("lit"));
        assertThrows(RuntimeException.class, () -> yaml.getFolded("plain"));
    }
}
