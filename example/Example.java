/*
 * Defines a config class with field annotations, registers one migration and passes both to
 * YamlMigration.migrateConfig, which returns the loaded LiftConfig; main then prints its fields
 * and the file text. The migration has to be added before migrateConfig runs, because RenameName
 * moves a value from the old "name" key to "display-name", the key the name field now maps to.
 */
import eu.evdevel.elevator.libs.yaml.Yaml;
import eu.evdevel.elevator.libs.yaml.config.YamlComment;
import eu.evdevel.elevator.libs.yaml.config.YamlEmbedded;
import eu.evdevel.elevator.libs.yaml.config.YamlFolded;
import eu.evdevel.elevator.libs.yaml.config.YamlIgnored;
import eu.evdevel.elevator.libs.yaml.config.YamlKey;
import eu.evdevel.elevator.libs.yaml.migration.Migration;
import eu.evdevel.elevator.libs.yaml.migration.YamlMigration;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's one short example. It loads a config file through a migration, writing the
 * defaults when the file is missing, then prints the loaded values and the saved file.
 * Run after the build: java -cp target/classes example/Example.java [config.yml]
 */
public class Example {

    public static class LiftConfig {
        @YamlComment("Version of this file; the migrations raise it.")
        public int version = 1;
        @YamlComment({"Name shown on the lift's sign.", "Keep it short."})
        @YamlKey("display-name")
        public String name = "Main lift";
        /**
         * Copied into an ArrayList because List.of gives a list that cannot be changed.
         */
        public List<String> floors = new ArrayList<>(List.of("ground", "first", "roof"));
        @YamlFolded
        public String greeting = "Welcome aboard.\nMind the doors.";
        @YamlEmbedded("speed")
        public Speed speed = new Speed();
        @YamlIgnored
        public final String source = "example";
    }

    public static class Speed {
        @YamlComment("Blocks per second.")
        public double blocks = 2.5;
        public boolean smooth = true;
    }

    /**
     * Files without a version key wrote the name under "name".
     */
    public static class RenameName extends Migration {
        public RenameName() {
            // Passes 1 to the Migration constructor; the config class also starts its version
            // field at 1.
            super(1);
        }

        @Override
        public void onMigration(Yaml yaml) {
            yaml.renameKey("name", "display-name");
        }
    }

    public static void main(String[] args) throws Exception {
        // A relative path resolves against the working directory.
        File file = new File(args.length > 0 ? args[0] : "config.yml");
        YamlMigration migration = new YamlMigration();
        migration.addMigration(new RenameName());
        LiftConfig config = migration.migrateConfig(LiftConfig.class, file, "version", true, true);

        System.out.println("version:  " + config.version);
        System.out.println("name:     " + config.name);
        System.out.println("floors:   " + config.floors);
        System.out.println("greeting: " + config.greeting);
        System.out.println("speed:    " + config.speed.blocks + " blocks/s, smooth " + config.speed.smooth);
        System.out.println("--- " + file);
        // Reads the file back as UTF-8 text, so the output shows the file as migrateConfig left
        // it.
        System.out.print(Files.readString(file.toPath()));
    }
}
