/*
 * Exercises Yaml's editing methods on in-memory documents and the rules they enforce: dotted keys,
 * refused values and comments. The comment test compares exact rendered text, so it also pins down
 * the output layout: two-space indentation per level, "# " comment lines above their key, and
 * renamed keys moved to the end.
 */
package eu.evdevel.elevator.libs.yaml;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class YamlEditTest {

    @Test
    void editsValues() {
        Yaml yaml = YamlParser.create();
        yaml.set("a.b", 1);
        yaml.set("a.b", 2);
        // setDefault leaves an existing value alone, so a.b stays 2, while a.c is new and takes
        // "x".
        yaml.setDefault("a.b", 3);
        yaml.setDefault("a.c", "x");
        // The folded parts read back joined by one space.
        yaml.setFolded("fold", "f1", "f2");
        yaml.setLiteral("lit", List.of("l1", "l2"));
        yaml.set("nothing", null);
        assertEquals(2, yaml.getInt("a.b"));
        assertEquals("x", yaml.getString("a.c"));
        assertEquals("f1 f2", yaml.getFolded("fold"));
        assertEquals(List.of("l1", "l2"), yaml.getLiteral("lit"));
        assertTrue(yaml.contains("a") && yaml.contains("nothing"));
        // A section such as "a" counts as contained but not as set.
        assertFalse(yaml.isSet("a"));
        assertTrue(yaml.isSet("a.b"));

        yaml.renameKey("a.c", "z.w");
        assertFalse(yaml.contains("a.c"));
        assertEquals("x", yaml.getString("z.w"));

        yaml.remove("a.b");
        // Removing a section's last key removes the emptied section too.
        assertFalse(yaml.contains("a"));
        yaml.set("plain", "p");
        yaml.set("b", "keep");
        // The path passes through a plain value, so nothing is removed and the top-level b is
        // untouched.
        yaml.remove("plain.b");
        assertEquals("p", yaml.getString("plain"));
        assertEquals("keep", yaml.getString("b"));
        yaml.removeAll();
        assertTrue(yaml.isEmpty());
    }

    @Test
    void refusesInvalidKeysAndValues() {
        Yaml yaml = YamlParser.create();
        assertThrows(IllegalArgumentException.class, () -> yaml.set("a..b", 1));
        assertThrows(IllegalArgumentException.class, () -> yaml.set("a.", 1));
        assertThrows(IllegalArgumentException.class, () -> yaml.getString(null));
        assertThrows(IllegalArgumentException.class, () -> yaml.set("m", new java.util.HashMap<>()));
        assertThrows(RuntimeException.class, () -> yaml.set("arr", new int[] {1}));
        yaml.set("k", "v");
        yaml.comment("k", "one\ntwo");
        // comment accepts a line break; the check fails only when rendering.
        assertThrows(IllegalArgumentException.class, yaml::toString);
    }

    @Test
    void commentsAreRenderedAndParsedBack() {
        Yaml yaml = YamlParser.create();
        yaml.set("x.y", 1);
        yaml.set("other", 2);
        yaml.comment("x.y", "hello", "", "world");
        yaml.comment("other", "o");
        assertTrue(yaml.hasComments("x.y"));
        // A section line keeps the space after its colon, as in "x: ", and an empty comment line
        // renders as "# ".
        assertEquals("x: \n  # hello\n  # \n  # world\n  y: 1\n# o\nother: 2\n", yaml.toString());

        Yaml parsed = YamlParser.parseString(yaml.toString());
        assertTrue(parsed.hasComments("x.y") && parsed.hasComments("other"));
        assertEquals(yaml.toString(), parsed.toString());

        parsed.renameKey("x.y", "z.w");
        assertEquals("# o\nother: 2\nz: \n  # hello\n  # \n  # world\n  w: 1\n", parsed.toString());

        // Renaming a section carries its children and their comments along.
        parsed.renameKey("z", "moved");
        assertEquals("# o\nother: 2\nmoved: \n  # hello\n  # \n  # world\n  w: 1\n", parsed.toString());

        parsed.removeComments("moved.w");
        assertFalse(parsed.hasComments("moved.w"));
        parsed.removeAllComments();
        assertEquals("other: 2\nmoved: \n  w: 1\n", parsed.toString());
    }
}
