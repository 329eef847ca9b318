/*
 * Member-less field annotation retained at runtime, so reflection can detect its presence on a
 * field.
 */
package eu.evdevel.elevator.libs.yaml.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface YamlLiteral {
}
