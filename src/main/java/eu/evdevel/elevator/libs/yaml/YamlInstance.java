/*
 * Holds the shared converter and loader; the converter must initialize first, because the loader's
 * constructor reads it.
 */
package eu.evdevel.elevator.libs.yaml;

public class YamlInstance {

    private final static YamlConverter converter = new YamlConverter();
    public static YamlConverter getConverter() {
        return converter;
    }

    private final static YamlLoader loader = new YamlLoader();
    public static YamlLoader getLoader() {
        return loader;
    }
}
