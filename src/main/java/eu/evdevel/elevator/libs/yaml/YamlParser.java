package eu.evdevel.elevator.libs.yaml;

import eu.evdevel.elevator.libs.yaml.internal.YamlImpl;
import eu.evdevel.elevator.libs.yaml.internal.utils.LineBreak;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class YamlParser {

    /**
     * Creating a Yaml instance.
     *
     * @return Yaml instance.
     */
    public static Yaml create() {
        return new YamlImpl();
    }

    /**
     * Creating a Yaml instance with the given options.
     *
     * @param options the options for parsing, editing and rendering.
     * @return Yaml instance.
     */
    public static Yaml create(YamlOptions options) {
        return new YamlImpl(options);
    }

    /**
     * Parsing and creating a Yaml instance from a string.
     *
     * @param configString the string to parse.
     * @return Yaml instance.
     */
    public static Yaml parseString(String configString) {
        YamlImpl yaml = new YamlImpl();
        yaml.parse(configString);
        return yaml;
    }

    /**
     * Parsing and creating a Yaml instance from a filepath string.
     *
     * @param filePath the file path of the file.
     * @return Yaml instance.
     * @throws IOException If file reading fails.
     */
    public static Yaml parseFilePath(String filePath) throws IOException {
        return parseFile(new File(filePath));
    }

    /**
     * Parsing and creating a Yaml instance from a file path.
     *
     * @param file the file to parse.
     * @return Yaml instance.
     * @throws IOException If file reading fails.
     */
    public static Yaml parseFile(File file) throws IOException {
        // A missing file yields an empty instance instead of an exception.
        if (!file.exists()) {
            return create();
        }
        // The reader uses the platform default charset.
        return parseReader(new FileReader(file));
    }

    /**
     * Parsing and creating a Yaml instance from a resource.
     *
     * @param resourcePath The path of the resource.
     * @return Yaml instance.
     * @throws IOException If resource reading failed.
     */
    public static Yaml parseResource(String resourcePath) throws IOException {
        InputStream inputStream = YamlParser.class.getResourceAsStream(resourcePath);
        if (inputStream == null) {
            // A missing resource is reported as NullPointerException, not IOException, so callers
            // catching only IOException will not see it.
            throw new NullPointerException("Couldnt find resource in path: " + resourcePath);
        }
        // Read with the platform default charset; the stream is closed when parseReader closes its
        // reader.
        return parseReader(new InputStreamReader(inputStream));
    }

    /**
     * Parsing and creating a Yaml instance from an InputStreamReader.
     *
     * @param inputStreamReader The input stream to read.
     * @return Yaml instance.
     * @throws IOException If reading the stream failed.
     */
    public static Yaml parseReader(InputStreamReader inputStreamReader) throws IOException {
        YamlImpl yaml = new YamlImpl();
        // Closing the BufferedReader also closes the reader passed in, so callers must not reuse
        // it.
        try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the original line endings, so each line gets the system line
                // break instead; the input's own breaks are never kept, and the text always ends
                // with one.
                builder.append(line).append(LineBreak.SYSTEM.getLineBreak());
            }
            yaml.parse(builder.toString());
        }
        return yaml;
    }

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private YamlParser() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
