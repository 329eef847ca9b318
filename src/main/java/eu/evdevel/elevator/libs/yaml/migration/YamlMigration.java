package eu.evdevel.elevator.libs.yaml.migration;

import eu.evdevel.elevator.libs.yaml.Yaml;
import eu.evdevel.elevator.libs.yaml.YamlInstance;
import eu.evdevel.elevator.libs.yaml.YamlLoader;
import eu.evdevel.elevator.libs.yaml.YamlParser;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class YamlMigration {

    /**
     * TreeMap keeps the versions sorted, so migrations run in ascending version order, whatever
     * order they were added in.
     */
    Map<Integer, Migration> migrationRegistry;
    YamlLoader loader;

    public YamlMigration() {
        migrationRegistry = new TreeMap<>();
        loader = YamlInstance.getLoader();
    }

    public void addMigration(Migration migration) {
        if (migration == null) {
            throw new NullPointerException("migration is null!");
        }
        int version = migration.getVersion();
        // Negative versions are refused because -1 is reserved to mean no migrations.
        if(version < 0) {
            throw new NullPointerException("version of " + migration.getClass().getSimpleName() + " is negative!");
        }
        if(migrationRegistry.containsKey(version)) {
            throw new RuntimeException("The migrationRegistry already contains a migration for the version " + version);
        }
        migrationRegistry.put(version, migration);
    }

    /**
     * Migrates a config file to the newest version and returns the newest version decoded to an instance of the Class <C>.
     *
     * @param configClass          - The class the migrated {@link Yaml} is decoded to
     * @param file                 - The file which should be migrated
     * @param versionKey           - The key inside the yaml file that contains the last used version
     * @param createDefaultVersion - if the default configuration should be saved when the file doesn't exist
     * @param saveMigratedVersion  - if the file should be overwritten with the migrated {@link Yaml}-version or not
     * @param <C>                  - the type of the configuration
     * @return - the same config but migrated, or the default configuration if the file is missing or empty
     */
    public <C> C migrateConfig(Class<C> configClass, File file, String versionKey, boolean createDefaultVersion, boolean saveMigratedVersion) {
        // The default instance is built first so it can be written for a missing file and returned
        // whenever the file yields no data.
        C defaultConfig = loader.createInstance(configClass);
        if(defaultConfig == null) {
            throw new NullPointerException("Couldn't create default configuration!");
        }
        try {
            if(createDefaultVersion) {
                if(!file.exists()) {
                    loader.saveToFile(defaultConfig, file);
                }
            }
            Yaml yamlFile = YamlParser.parseFile(file);
            if(yamlFile == null || yamlFile.isEmpty()) {
                return defaultConfig;
            }
            // migrateFile parses the file again; the earlier parse only decides whether to fall
            // back to defaults.
            Yaml migratedYaml = migrateFile(file, versionKey, saveMigratedVersion);
            if(migratedYaml == null || migratedYaml.isEmpty()) {
                return defaultConfig;
            }
            return loader.loadFromYaml(configClass, migratedYaml);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't migrate configuration of type " + configClass.getSimpleName() + ": ", e);
        }
    }

    /**
     * Migrates a config file to the newest version and returns the migrated {@link Yaml}.
     *
     * @param file                - The file which should be migrated
     * @param versionKey          - The key inside the yaml file that contains the last used version
     * @param saveMigratedVersion - if the file should be overwritten with the migrated {@link Yaml}-version or not
     * @return - the migrated {@link Yaml}, or null if the file is missing or empty
     */
    public Yaml migrateFile(File file, String versionKey, boolean saveMigratedVersion) {
        try {
            if(!file.exists()) {
                return null;
            }
            Yaml yamlFile = YamlParser.parseFile(file);
            if(yamlFile == null || yamlFile.isEmpty()) {
                return null;
            }
            Yaml migratedYaml = migrateYaml(yamlFile, versionKey);
            if(saveMigratedVersion) {
                migratedYaml.save(file);
            }
            return migratedYaml;
        } catch (IOException e) {
            throw new RuntimeException("Couldn't migrate configuration: ", e);
        }
    }

    public Yaml migrateYaml(Yaml yaml, String versionKey) {
        // A missing version key counts as version 0.
        int currentVersion = yaml.getInt(versionKey, 0);
        // -1 marks an empty registry; it cannot collide with a real version because negative
        // versions are rejected when added.
        int newestVersion = migrationRegistry.keySet().stream().max(Integer::compare).orElse(-1);
        if(newestVersion == -1) {
            return yaml;
        }
        // A file whose stored version exceeds every registered one is rejected rather than
        // downgraded.
        if(currentVersion > newestVersion) {
            throw new RuntimeException("The currently used version is newer than the expected version! (" + currentVersion + " > " + newestVersion + ")");
        }
        // Only the migrations above the stored version run, so each is applied once.
        for(Integer version : migrationRegistry.keySet()) {
            if(version <= currentVersion) {
                continue;
            }
            Migration migration = migrationRegistry.get(version);
            if(migration == null) {
                continue;
            }
            migration.onMigration(yaml);
        }
        // The stored version is set to the highest registered one, e.g. registered 1, 3, 2 writes
        // 3.
        yaml.set(versionKey, newestVersion);
        return yaml;
    }

}
