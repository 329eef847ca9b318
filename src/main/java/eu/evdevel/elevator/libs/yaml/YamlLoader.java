package eu.evdevel.elevator.libs.yaml;

import eu.evdevel.elevator.libs.yaml.config.YamlComment;
import eu.evdevel.elevator.libs.yaml.config.YamlEmbedded;
import eu.evdevel.elevator.libs.yaml.config.YamlFolded;
import eu.evdevel.elevator.libs.yaml.config.YamlIgnored;
import eu.evdevel.elevator.libs.yaml.config.YamlKey;
import eu.evdevel.elevator.libs.yaml.config.YamlLiteral;
import eu.evdevel.elevator.libs.yaml.internal.utils.LineBreak;
import eu.evdevel.elevator.libs.yaml.internal.utils.ValidationConstants;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class YamlLoader {

    private final static Logger log = Logger.getLogger(YamlLoader.class.getName());
    private final YamlConverter converter;

    protected YamlLoader() {
        // Both objects are created during YamlInstance initialization, so this relies on the
        // converter field being set first.
        this.converter = YamlInstance.getConverter();
    }

    /**
     * Loads the config class instance from
     * a {@link Yaml}.
     *
     * @param <T>         Generic type T.
     * @param configClass Class of type T.
     * @param yaml        {@link Yaml} object.
     *
     * @return Instance of config class.
     */
    public <T> T loadFromYaml(Class<T> configClass, Yaml yaml) {
        // Values set by the constructor and field initializers act as defaults for keys missing
        // from the yaml.
        T contextInstance = createInstance(configClass);
        yamlToField(yaml, null, configClass, contextInstance);
        return contextInstance;
    }

    /**
     * Loads the config class instance from
     * a yaml file.
     *
     * @param <T>         Generic type T.
     * @param configClass Class of type T.
     * @param file        {@link File} instance.
     *
     * @return Instance of config class.
     */
    public <T> T loadFromFile(Class<T> configClass, File file) throws IOException {
        Yaml yaml = YamlParser.parseFile(file);
        return loadFromYaml(configClass, yaml);
    }

    /**
     * Saves a config object to a new {@link Yaml} instance.
     *
     * @param <T> Generic type T.
     * @param instance Instance of type T.
     */
    public <T> Yaml saveToYaml(T instance) {
        Yaml yaml = YamlParser.create();
        saveToYaml(instance, yaml);
        return yaml;
    }

    /**
     * Saves a config object to the given {@link Yaml} instance.
     *
     * @param <T> Generic type T.
     * @param instance Instance of type T.
     */
    public <T> void saveToYaml(T instance, Yaml yaml) {
        @SuppressWarnings("unchecked")
        Class<T> configClass = (Class<T>) instance.getClass();
        fieldToYaml(yaml, null, configClass, instance);
    }

    /**
     * Saves a config object to a file instance.
     *
     * @param <T>      Generic type T.
     * @param instance Instance of type T.
     * @param file     {@link File} instance.
     */
    public <T> void saveToFile(T instance, File file) throws IOException {
        Yaml yaml = saveToYaml(instance);
        // save creates the missing parent folders and the file.
        yaml.save(file);
    }

    /////////////////////////////////////////////////////
    ////////////////////////////////////
    ///// Field -> Yaml converter
    //////////////////////////

    private <T> void fieldToYaml(Yaml yaml, String previousKey, Class<T> contextClass, T contextInstance) {
        // getDeclaredFields covers only this class, not superclasses. Validation runs before the
        // ignore check, but returns early for ignored fields.
        for (Field field : contextClass.getDeclaredFields()) {
            validateField(contextClass, field);

            // Getting all required information about the field
            if (field.isAnnotationPresent(YamlIgnored.class)) {
                continue;
            }

            String fieldName = field.getName();
            String currentYamlKey = createFieldKey(field, previousKey);

            // Getting the field instance of the context class
            field.setAccessible(true);
            Object fieldValue;

            try {
                fieldValue = field.get(contextInstance);
                field.setAccessible(false);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Couldn't get value of the field " + fieldName + " in class " + contextClass.getName() + "!", e);
            }

            // Get the comments of the field
            YamlComment comment = field.getAnnotation(YamlComment.class);

            // If we have comments, we will apply them to the field key.
            if (comment != null && !yaml.hasComments(currentYamlKey)) {
                for (String commentLine : comment.value()) {
                    ValidationConstants.validateComment(commentLine);
                }
                yaml.comment(currentYamlKey, comment.value());
            }

            // This check comes after the comment step: a null field adds no value, but its
            // comments are still recorded.
            if (fieldValue == null) {
                continue;
            }

            if (field.isAnnotationPresent(YamlEmbedded.class)) {
                Class<?> fieldClass = field.getType();
                // Recurses with the current key as prefix, so inner fields become
                // currentYamlKey.innerField.
                fieldToYamlCastedType(yaml, currentYamlKey, fieldClass, fieldValue);
                continue;
            }
            if (field.isAnnotationPresent(YamlLiteral.class)) {
                @SuppressWarnings("unchecked")
                List<String> stringList = (List<String>) fieldValue;
                yaml.setLiteral(currentYamlKey, stringList);
                continue;
            }
            if (field.isAnnotationPresent(YamlFolded.class)) {
                String string = (String) fieldValue;
                String lineBreak = LineBreak.SYSTEM.getLineBreak();
                string = LineBreak.normalize(string, lineBreak);
                // split takes a regex and drops trailing empty strings. With a \n separator,
                // "a\nb\n\n" gives [a, b], so trailing blank lines are not saved.
                String[] folded = string.split(lineBreak);
                yaml.setFolded(currentYamlKey, folded);
                continue;
            }

            yaml.set(currentYamlKey, fieldValue);
        }
    }

    private <T> void fieldToYamlCastedType(Yaml yaml, String previousKey, Class<?> fieldClass, Object fieldValue) {
        @SuppressWarnings("unchecked")
        T contextInstance = (T) fieldValue;
        @SuppressWarnings("unchecked")
        Class<T> contextClass = (Class<T>) fieldClass;
        fieldToYaml(yaml, previousKey, contextClass, contextInstance);
    }

    /////////////////////////////////////////////////////
    ////////////////////////////////////
    ///// Yaml -> Field converter
    //////////////////////////

    /**
     * Creates an instance of the config class
     * through its public no-args constructor.
     *
     * @param configClass Class of type T.
     * @param <T>         Class of type T.
     *
     * @return Instance of config class.
     */
    public <T> T createInstance(Class<T> configClass) {
        Constructor<T> constructor = getConstructor(configClass);

        try {
            // Uses the single public no-args constructor. Any exception it throws is wrapped in a
            // RuntimeException.
            return constructor.newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Couldn't create class instance " + configClass + ": ", e);
        }
    }

    /**
     * Reads all non-ignored fields of the context
     * class from the yaml object. The current field
     * values serve as defaults. If the yaml object
     * is null or empty, the fields keep their values.
     *
     * @param <T>           Generic type T.
     * @param contextClass  Class of type T.
     * @param contextInstance Instance of type T.
     */
    private <T> void yamlToField(Yaml yaml, String previousKey, Class<T> contextClass, T contextInstance) {
        for (Field field : contextClass.getDeclaredFields()) {

            validateField(contextClass, field);

            // Getting all required information about the field
            if (field.isAnnotationPresent(YamlIgnored.class)) {
                continue;
            }

            String fieldName = field.getName();
            String currentYamlKey = createFieldKey(field, previousKey);

            field.setAccessible(true);

            // The value, that the current key should have.
            Object defaultValue;

            try {
                // The current value becomes the default for this key.
                defaultValue = field.get(contextInstance);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Couldn't get value of the field " + fieldName + " in class " + contextClass.getName() + "!", e);
            }

            Class<?> fieldClass = field.getType();

            Object fieldValue;

            // With a null or empty yaml every field keeps its current value, embedded objects
            // included.
            if (yaml != null && !yaml.isEmpty()) {
                if (field.isAnnotationPresent(YamlEmbedded.class)) {
                    // The value needs to be a new instance of the inner object,
                    // filled from the keys below the current key.
                    fieldValue = createInstance(fieldClass);
                    yamlToFieldCastedType(yaml, currentYamlKey, fieldClass, fieldValue);
                } else if (field.isAnnotationPresent(YamlFolded.class)) {
                    fieldValue = yamlToFieldCastedFolded(currentYamlKey, yaml, defaultValue);
                } else if (field.isAnnotationPresent(YamlLiteral.class)) {
                    fieldValue = yamlToFieldCastedLiteral(currentYamlKey, yaml, defaultValue);
                } else if (List.class.isAssignableFrom(fieldClass)) {
                    Class<?> innerClass = getInnerListType(field);
                    fieldValue = yamlToFieldCastedList(currentYamlKey, yaml, innerClass, defaultValue);
                } else {
                    fieldValue = yamlToFieldCastedValue(currentYamlKey, yaml, fieldClass, defaultValue);
                }
            } else {
                // try to set the default value, because yaml is empty
                fieldValue = defaultValue;
            }

            try {
                // A null returned by a lookup is stored as is. For a primitive field, Field.set
                // with null throws IllegalArgumentException.
                field.set(contextInstance, fieldValue);
                field.setAccessible(false);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Couldn't set value of the field " + fieldName + " in class " + contextClass.getName() + "!", e);
            }
        }
    }

    private <T> void yamlToFieldCastedType(Yaml yaml, String previousKey, Class<?> fieldClass, Object fieldValue) {
        @SuppressWarnings("unchecked")
        T contextInstance = (T) fieldValue;
        @SuppressWarnings("unchecked")
        Class<T> typeClass = (Class<T>) fieldClass;
        yamlToField(yaml, previousKey, typeClass, contextInstance);
    }

    private <T> T yamlToFieldCastedValue(String yamlKey, Yaml yaml, Class<?> fieldClass, Object defaultValue) {
        @SuppressWarnings("unchecked")
        T defaultType = (T) defaultValue;
        @SuppressWarnings("unchecked")
        Class<T> typeClass = (Class<T>) fieldClass;
        return yaml.getValue(yamlKey, defaultType, typeClass);
    }

    private <T> List<T> yamlToFieldCastedList(String yamlKey, Yaml yaml, Class<?> innerClass, Object listValue) {
        @SuppressWarnings("unchecked")
        List<T> defaultValue = (List<T>) listValue;
        @SuppressWarnings("unchecked")
        Class<T> typeClass = (Class<T>) innerClass;

        return yaml.getList(yamlKey, defaultValue, typeClass);
    }

    private String yamlToFieldCastedFolded(String yamlKey, Yaml yaml, Object defaultValue) {
        String defaultString = (String) defaultValue;

        return yaml.getFolded(yamlKey, defaultString);
    }

    private List<String> yamlToFieldCastedLiteral(String yamlKey, Yaml yaml, Object defaultValue) {
        @SuppressWarnings("unchecked")
        List<String> defaultList = (List<String>) defaultValue;

        return yaml.getLiteral(yamlKey, defaultList);
    }

    //////////////////////////////////////////////////
    ////////////////////////////////
    ///// VALIDATION FUNCTIONS
    //////////////////////

    /**
     * Tries to get the class constructor.
     *
     * @param contextClass Class of type T.
     * @param <T>          Generic type T.
     *
     * @return {@link Constructor} of type T.
     */
    private <T> Constructor<T> getConstructor(Class<T> contextClass) {
        @SuppressWarnings("unchecked")
        Constructor<T>[] constructors = (Constructor<T>[]) contextClass.getConstructors();
        if (constructors.length > 1) {
            throw new RuntimeException("Class " + contextClass + " has more than one constructor.");
        }
        // getConstructors lists only public constructors, so none means none is public.
        if (constructors.length == 0) {
            throw new RuntimeException("Constructor of class " + contextClass + " is not public.");
        }
        Constructor<T> constructor = constructors[0];
        if (constructor.getParameterCount() > 0) {
            throw new RuntimeException("Constructor of class " + contextClass + " must have no-args constructor.");
        }
        if (!Modifier.isPublic(constructor.getModifiers())) {
            throw new RuntimeException("Constructor of class " + contextClass + " is not public.");
        }
        return constructor;
    }

    /**
     * Validates a field.
     *
     * @param contextClass Class of type T.
     * @param field        {@link Field} instance
     */
    private void validateField(Class<?> contextClass, Field field) {
        if (field.isAnnotationPresent(YamlIgnored.class)) {
            return;
        }
        // Final fields are rejected unless they carry YamlIgnored.
        if (Modifier.isFinal(field.getModifiers())) {
            throw new RuntimeException("Field " + field.getName() + " in class " + contextClass + " is final!");
        }
        Class<?> fieldClass = field.getType();
        // Map fields are never allowed, even with YamlEmbedded.
        if (Map.class.isAssignableFrom(fieldClass)) {
            throw new RuntimeException("Field " + field.getName() + " in class " + contextClass + " is not allowed be of type " + Map.class + "!");
        }
        if (field.isAnnotationPresent(YamlFolded.class) && !String.class.isAssignableFrom(fieldClass)) {
            throw new RuntimeException("Field " + field.getName() + " in class " + contextClass + " is annotated with " + YamlFolded.class + " but is not from type " + String.class + ".");
        }
        boolean isListType = List.class.isAssignableFrom(fieldClass);
        // Anything that is neither a List nor convertable must be YamlEmbedded. Enums count as
        // convertable.
        if (!isListType && !converter.isConvertable(fieldClass) && !field.isAnnotationPresent(YamlEmbedded.class)) {
            throw new RuntimeException("Field " + field.getName() + " in class " + contextClass + " is not convertable and doesn't annotate " + YamlEmbedded.class + "!");
        }
        if (isListType) {
            Class<?> innerListType = getInnerListType(field);
            // A YamlLiteral list must be exactly List<String>; equals rules out other element
            // types, subtypes included.
            if (field.isAnnotationPresent(YamlLiteral.class) && !innerListType.equals(String.class)) {
                throw new RuntimeException("Field " + field.getName() + " in class " + contextClass + " is annotated with " + YamlLiteral.class + " but is not from type List<" + String.class + ">.");
            }
            // List elements must themselves be convertable, so nested lists and embedded objects
            // inside a list are rejected.
            if (!converter.isConvertable(innerListType)) {
                throw new RuntimeException("Field " + field.getName() + " in class " + contextClass + " has an invalid list type of " + innerListType + " implemented.");
            }
        }
    }

    /**
     * Create a field key.
     *
     * @param field       {@link Field} instance.
     * @param previousKey Previous yaml key.
     *
     * @return Current Yaml key.
     */
    private String createFieldKey(Field field, String previousKey) {
        // Get field key
        String fieldKey = field.getName();
        if (field.isAnnotationPresent(YamlKey.class)) {
            fieldKey = field.getAnnotation(YamlKey.class).value();
        }
        if (field.isAnnotationPresent(YamlEmbedded.class)) {
            // This is checked after YamlKey, so on a field with both annotations the YamlEmbedded
            // value becomes the key.
            fieldKey = field.getAnnotation(YamlEmbedded.class).value();
        }
        String currentYamlKey = fieldKey;
        // A null or empty prefix means a top-level key. Previous key "database" and field "host"
        // give "database.host"; no prefix gives "host".
        if (previousKey != null && !previousKey.isEmpty()) {
            currentYamlKey = previousKey + "." + fieldKey;
        }
        return currentYamlKey;
    }

    /**
     * @param field {@link Field} instance
     *
     * @return Inner class type of a List.
     */
    private Class<?> getInnerListType(Field field) {
        // Requires a declared type argument such as List<String>. A raw List fails the
        // ParameterizedType cast, and List<?> or List<T> fails the Class cast, both with
        // ClassCastException.
        ParameterizedType listType = (ParameterizedType) field.getGenericType();
        return (Class<?>) listType.getActualTypeArguments()[0];
    }
}
