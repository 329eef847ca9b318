/*
 * Field annotation holding an array of strings, kept at runtime so reflection can read it.
 */
package eu.evdevel.elevator.libs.yaml.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface YamlComment {

    String[] value();
}
