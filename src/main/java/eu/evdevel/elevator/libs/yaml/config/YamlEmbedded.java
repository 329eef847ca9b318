package eu.evdevel.elevator.libs.yaml.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime field annotation whose value is the key of the embedded section, read by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface YamlEmbedded {

    /**
     * @return the key of the embedded section.
     */
    String value();
}
