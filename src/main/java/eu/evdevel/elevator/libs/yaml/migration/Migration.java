/*
 * Base for one versioned migration step, whose subclasses implement onMigration to change the
 * given Yaml.
 */
package eu.evdevel.elevator.libs.yaml.migration;

import eu.evdevel.elevator.libs.yaml.Yaml;

public abstract class Migration {

    /**
     * Fixed at construction, so the step's version cannot change later.
     */
    protected final int version;
    public abstract void onMigration(Yaml yaml);

    public int getVersion() {
        return version;
    }

    public Migration(int version) {
        this.version = version;
    }
}
