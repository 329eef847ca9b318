/*
 * Tests that YamlMigration brings a YAML document up to the newest migration version by running,
 * in ascending version order, only the migrations above the version stored under a given key, then
 * writing that key. The helper methods build a shared three-step chain. The tests then drive that
 * chain through a file, an in-memory document and a config class. Saving a migrated file and
 * migrating it again must leave its bytes unchanged.
 */
package eu.evdevel.elevator.libs.yaml;

import eu.evdevel.elevator.libs.yaml.migration.Migration;
import eu.evdevel.elevator.libs.yaml.migration.YamlMigration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class YamlMigrationTest {

    /**
     * Config target class whose field initialisers act as defaults; its version of 3 matches the
     * highest migration in the chain.
     */
    public static class Config {
        public int version = 3;
        public String name = "lift";
        public int speed = 1;
    }

    /**
     * Wraps a lambda in an anonymous Migration so each step can be written inline with its version
     * number.
     */
    private static Migration migration(int version, Consumer<Yaml> step) {
        return new Migration(version) {
            @Override
            public void onMigration(Yaml yaml) {
                step.accept(yaml);
            }
        };
    }

    /**
     * Migrations are added in descending version order, so the order tests show that the chain
     * sorts them by version rather than keeping insertion order.
     */
    private static YamlMigration threeMigrations() {
        YamlMigration migration = new YamlMigration();
        // Multiplies speed by 20, reading 1 when the key is absent: a stored 2 becomes 40 and a
        // missing speed becomes 20.
        migration.addMigration(migration(3, yaml -> yaml.set("speed", yaml.getInt("speed", 1) * 20)));
        migration.addMigration(migration(2, yaml -> yaml.renameKey("mid", "name")));
        migration.addMigration(migration(1, yaml -> yaml.renameKey("old", "mid")));
        return migration;
    }

    @Test
    void runsOnlyNewerMigrationsOnce(@TempDir File dir) throws IOException {
        File file = new File(dir, "config.yml");
        // Version 2 means only migration 3 should run, so speed becomes 2 * 20 = 40 while the name
        // stays untouched.
        Files.writeString(file.toPath(), "version: 2\nname: n\nspeed: 2\n");
        YamlMigration migration = threeMigrations();
        Yaml migrated = migration.migrateFile(file, "version", true);
        assertEquals(40, migrated.getInt("speed"));
        assertEquals(3, migrated.getInt("version"));
        String saved = Files.readString(file.toPath());
        // The file now holds version 3, so no step runs; the byte-for-byte comparison shows a
        // repeat run neither rewrites the values nor multiplies speed again.
        migration.migrateFile(file, "version", true);
        assertEquals(saved, Files.readString(file.toPath()));
    }

    @Test
    void runsMigrationsInVersionOrder() {
        // With no version key, all three steps run: old is renamed to mid, then mid to name,
        // leaving no mid key behind.
        Yaml yaml = threeMigrations().migrateYaml(YamlParser.parseString("old: n"), "version");
        assertEquals("n", yaml.getString("name"));
        assertFalse(yaml.contains("mid"));
        assertEquals(20, yaml.getInt("speed"));
        assertEquals(3, yaml.getInt("version"));
        // A stored version above the highest registered migration is rejected with an exception.
        assertThrows(RuntimeException.class, () -> threeMigrations().migrateYaml(YamlParser.parseString("version: 4"), "version"));
        // Registering a second migration with an existing version number throws.
        assertThrows(RuntimeException.class, () -> threeMigrations().addMigration(migration(2, yaml2 -> { })));
    }

    @Test
    void migratesConfigAndWritesDefaults(@TempDir File dir) throws IOException {
        File file = new File(dir, "plugins/Lift/config.yml");
        // The file and its parent folders do not exist yet, so the Config field defaults are
        // written out and returned unchanged.
        Config defaults = threeMigrations().migrateConfig(Config.class, file, "version", true, true);
        assertTrue(file.exists());
        assertEquals("lift", defaults.name);
        assertEquals(1, defaults.speed);

        // The overwritten file has no version key, so every step runs: old becomes name, and speed
        // 2 becomes 40.
        Files.writeString(file.toPath(), "old: hand\nspeed: 2\n");
        Config migrated = threeMigrations().migrateConfig(Config.class, file, "version", true, true);
        assertEquals("hand", migrated.name);
        assertEquals(40, migrated.speed);
        assertEquals(3, migrated.version);
    }
}
