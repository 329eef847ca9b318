/*
 * Tests how YamlParser turns strings, files, paths, classpath resources and readers into Yaml
 * objects, and how those objects render back to text. A hand-written document covers most of the
 * supported syntax; its rendered form must parse to the same text again. Options passed to create
 * change the indentation, the document marker and the allowed key length. Calling parse on an
 * existing Yaml replaces its content rather than merging into it.
 */
package eu.evdevel.elevator.libs.yaml;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class YamlParserTest {

    /**
     * Covers document start and end markers, a header comment, blank lines, nested maps, block and
     * flow lists with mixed quoting, values holding a colon or leading dash, literal and folded
     * blocks, and both null spellings.
     */
    private static final String HAND_WRITTEN = String.join("\n",
            "---",
            "# Header",
            "",
            "name: n",
            "database:",
            "  host: localhost",
            "",
            "  inner:",
            "    deep: \"x: y\"",
            "items:",
            "  - apple",
            "  - 'pear'",
            "tags: [\"a\", \"b\"]",
            "words: ['x y', 'z']",
            "plain: [1, 2]",
            "mixed: [ground, \"level 2\", roof, 'x y']",
            "msg: a: b",
            "dash: -x-",
            "lit: |",
            "  line one",
            "  line two",
            "fold: >",
            "  f1",
            "  f2",
            "none: null",
            "tilde: ~",
            "...");

    @Test
    void parsesHandWrittenYaml() {
        Yaml yaml = YamlParser.parseString(HAND_WRITTEN);
        assertEquals("n", yaml.getString("name"));
        // The header comment above name is attached to that key, which is why rendering places it
        // before name.
        assertTrue(yaml.hasComments("name"));
        assertEquals("localhost", yaml.getString("database.host"));
        assertEquals("x: y", yaml.getString("database.inner.deep"));
        assertEquals(List.of("apple", "pear"), yaml.getStringList("items"));
        assertEquals(List.of("a", "b"), yaml.getStringList("tags"));
        assertEquals(List.of("x y", "z"), yaml.getStringList("words"));
        assertEquals(List.of("1", "2"), yaml.getStringList("plain"));
        assertEquals(List.of("ground", "level 2", "roof", "x y"), yaml.getStringList("mixed"));
        // Only the first colon followed by a space separates key from value, so the rest "a: b"
        // stays as plain text.
        assertEquals("a: b", yaml.getString("msg"));
        assertEquals("-x-", yaml.getString("dash"));
        assertEquals(List.of("line one", "line two"), yaml.getLiteral("lit"));
        // A folded block joins its lines with a single space: f1 and f2 become "f1 f2".
        assertEquals("f1 f2", yaml.getFolded("fold"));
        assertTrue(yaml.isSet("none"));
        // null and ~ count as set keys, yet both read as null even when a default is passed.
        assertNull(yaml.getString("none", "default"));
        assertNull(yaml.getString("tilde", "default"));

        String rendered = yaml.toString();
        // Rendering drops the leading --- marker and the blank line after the header; the second
        // assertion checks that rendering is stable across a reparse.
        assertTrue(rendered.startsWith("# Header\nname: n\n"), rendered);
        assertEquals(rendered, YamlParser.parseString(rendered).toString());
    }

    @Test
    void createdWithOptionsRendersAndBoundsByThem() {
        YamlOptions options = new YamlOptions();
        options.setIndentation(4);
        options.setRenderIndicator(true);
        options.setMaxKeyLength(11);
        Yaml yaml = YamlParser.create(options);
        yaml.parse("lift:\n  name: East\n  floors:\n    - ground\n    - roof\n");

        String rendered = yaml.toString();
        // Keys that open a section or list render with a trailing space after the colon, as the
        // expected text shows.
        assertTrue(rendered.startsWith("---\nlift: \n    name: East\n    floors: \n        - ground\n"), rendered);
        Yaml parsed = YamlParser.parseString(rendered);
        assertEquals("East", parsed.getString("lift.name"));
        assertEquals(List.of("ground", "roof"), parsed.getStringList("lift.floors"));
        // "a-very-long-key" has 15 characters, more than the limit of 11, so set throws.
        assertThrows(RuntimeException.class, () -> yaml.set("a-very-long-key", 1));
    }

    @Test
    void parsesEverySource(@TempDir File dir) throws IOException {
        File file = new File(dir, "config.yml");
        // Windows CRLF line endings must parse the same as plain newlines.
        Files.writeString(file.toPath(), "a:\r\n  b: 1\r\n");
        assertEquals(1, YamlParser.parseFile(file).getInt("a.b"));
        assertEquals(1, YamlParser.parseFilePath(file.getPath()).getInt("a.b"));
        // Reads from the test classpath root, so a sample.yml with a greeting key must exist
        // there.
        assertEquals("hello", YamlParser.parseResource("/sample.yml").getString("greeting"));
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream("k: v".getBytes(StandardCharsets.UTF_8)));
        assertEquals("v", YamlParser.parseReader(reader).getString("k"));

        Yaml yaml = YamlParser.create();
        assertTrue(yaml.isEmpty());
        yaml.parse("k: v");
        yaml.parse("other: w");
        // The second parse replaced the first content, so k is gone.
        assertFalse(yaml.contains("k"));
        assertEquals("w", yaml.getString("other"));
    }

    @Test
    void missingFileIsEmptyAndMissingResourceThrows(@TempDir File dir) throws IOException {
        assertTrue(YamlParser.parseFile(new File(dir, "missing.yml")).isEmpty());
        // A missing file yields an empty Yaml, but a missing classpath resource surfaces as a
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> YamlParser.parseResource("/missing.yml"));
    }
}
