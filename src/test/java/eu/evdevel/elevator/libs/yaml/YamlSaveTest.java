/*
 * Tests that Yaml.save writes exactly the toString rendering and that the file parses back to the
 * same values, including strings that need quoting. Saving creates missing parent folders, and
 * both the File and the path-string overloads produce identical files. An emptied Yaml saves as an
 * empty file.
 */
package eu.evdevel.elevator.libs.yaml;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class YamlSaveTest {

    @Test
    void savesWhatParsesBack(@TempDir File dir) throws IOException {
        Yaml yaml = YamlParser.create();
        // These values contain a colon, a tilde, brackets, a hash and quote characters, each of
        // which would change meaning unless quoted on output.
        yaml.set("name", "x: y");
        yaml.set("tilde", "~");
        yaml.set("list", List.of("[a]", "# b", "c"));
        yaml.set("section.number", 3);
        yaml.setLiteral("lit", "it's", "say \"hi\"");
        // Neither new nor folder exists, so save must create the parent directories.
        File file = new File(dir, "new/folder/config.yml");
        assertTrue(yaml.save(file));
        String saved = Files.readString(file.toPath());
        assertEquals(yaml.toString(), saved);

        Yaml parsed = YamlParser.parseFile(file);
        assertEquals("x: y", parsed.getString("name"));
        // A tilde set as a string reads back as "~", whereas a bare ~ in parsed text reads as
        // null.
        assertEquals("~", parsed.getString("tilde"));
        assertEquals(List.of("[a]", "# b", "c"), parsed.getStringList("list"));
        assertEquals(3, parsed.getInt("section.number"));
        assertEquals(List.of("it's", "say \"hi\""), parsed.getLiteral("lit"));

        String path = new File(dir, "other/config.yml").getPath();
        // The path-string overload must write the same bytes as the File overload.
        assertTrue(parsed.save(path));
        assertEquals(saved, Files.readString(new File(path).toPath()));
    }

    @Test
    void savesAnEmptyYamlAsAnEmptyFile(@TempDir File dir) throws IOException {
        Yaml yaml = YamlParser.parseString("a: 1");
        // After removeAll the rendering is empty, so the file holds zero characters.
        yaml.removeAll();
        File file = new File(dir, "empty.yml");
        assertTrue(yaml.save(file));
        assertEquals("", Files.readString(file.toPath()));
    }
}
