/*
 * Checks that YamlLoader turns annotated config classes into Yaml and files and back, and that it
 * refuses classes it cannot map. Config has one field for each annotation and for a list, an enum
 * and a nested object. Each small class after it holds a single defect, and the test expects a
 * message naming that defect when saving or loading.
 */
package eu.evdevel.elevator.libs.yaml;

import eu.evdevel.elevator.libs.yaml.config.YamlComment;
import eu.evdevel.elevator.libs.yaml.config.YamlEmbedded;
import eu.evdevel.elevator.libs.yaml.config.YamlFolded;
import eu.evdevel.elevator.libs.yaml.config.YamlIgnored;
import eu.evdevel.elevator.libs.yaml.config.YamlKey;
import eu.evdevel.elevator.libs.yaml.config.YamlLiteral;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class YamlLoaderTest {

    public static class Config {
        @YamlComment("The name.")
        @YamlKey("display-name")
        public String name = "lift";
        public int floors = 3;
        public List<Integer> stops = new ArrayList<>(List.of(1, 2));
        public TimeUnit unit = TimeUnit.SECONDS;
        @YamlFolded
        public String greeting = "Hello\nWorld";
        @YamlLiteral
        public List<String> rules = new ArrayList<>(List.of("one", "two"));
        @YamlEmbedded("speed")
        public Speed speed = new Speed();
        @YamlIgnored
        public final String ignored = "kept";
    }

    public static class Speed {
        public double blocks = 2.5;
    }

    public static class FinalField {
        public final int value = 1;
    }

    public static class MapField {
        public Map<String, String> map;
    }

    public static class Unconvertable {
        public Thread thread;
    }

    public static class BadConstructor {
        /**
         * The int parameter leaves the class without a no-args constructor, which createInstance
         * needs.
         */
        public BadConstructor(int value) {
        }
    }

    @Test
    void savesAndLoadsConfigClasses(@TempDir File dir) throws IOException {
        Config config = YamlInstance.getLoader().createInstance(Config.class);
        config.name = "other";
        config.floors = 7;
        config.speed.blocks = 4;
        Yaml yaml = YamlInstance.getLoader().saveToYaml(config);
        // A @YamlComment line is written above the key, and @YamlKey replaces the field name.
        assertTrue(yaml.toString().startsWith("# The name.\ndisplay-name: other\n"), yaml.toString());
        // A folded string is written as "> " followed by each line indented by two spaces.
        assertTrue(yaml.toString().contains("greeting: > \n  Hello\n  World\n"), yaml.toString());

        // Neither plugins nor Lift exists under the temporary directory, so saveToFile has to
        // create them.
        File file = new File(dir, "plugins/Lift/config.yml");
        YamlInstance.getLoader().saveToFile(config, file);
        Config loaded = YamlInstance.getLoader().loadFromFile(Config.class, file);
        assertEquals("other", loaded.name);
        assertEquals(7, loaded.floors);
        assertEquals(List.of(1, 2), loaded.stops);
        assertEquals(TimeUnit.SECONDS, loaded.unit);
        // Folded reading joins the lines with a space, so "Hello\nWorld" comes back as "Hello
        // World" rather than as saved.
        assertEquals("Hello World", loaded.greeting);
        assertEquals(List.of("one", "two"), loaded.rules);
        assertEquals(4, loaded.speed.blocks);
    }

    @Test
    void missingKeysKeepTheirDefaults() {
        // Only display-name is present, so every other field must keep its initializer value, the
        // nested Speed included.
        Config loaded = YamlInstance.getLoader().loadFromYaml(Config.class, YamlParser.parseString("display-name: other"));
        assertEquals("other", loaded.name);
        assertEquals(3, loaded.floors);
        assertEquals("Hello World", loaded.greeting);
        assertEquals(List.of("one", "two"), loaded.rules);
        assertEquals(2.5, loaded.speed.blocks);
    }

    @Test
    void refusesInvalidClasses() {
        YamlLoader loader = YamlInstance.getLoader();
        Map<Class<?>, String> reasons = Map.of(FinalField.class, "is final", MapField.class, "is not allowed", Unconvertable.class, "is not convertable");
        reasons.forEach((invalid, reason) -> {
            // Each defect must be found both when saving and when loading, and the message must
            // contain the matching reason.
            assertTrue(assertThrows(RuntimeException.class, () -> loader.saveToYaml(loader.createInstance(invalid))).getMessage().contains(reason));
            assertTrue(assertThrows(RuntimeException.class, () -> loader.loadFromYaml(invalid, YamlParser.parseString("a: 1"))).getMessage().contains(reason));
        });
        assertTrue(assertThrows(RuntimeException.class, () -> loader.createInstance(BadConstructor.class)).getMessage().contains("no-args"));
    }
}
