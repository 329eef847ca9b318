package eu.evdevel.elevator.libs.yaml;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * <h1>{@link Yaml}</h1>
 * <h2>How comments are saved:</h2>
 * <p>
 * Content:<br>
 * <code>
 * # Comment A<br>
 * # Comment B<br>
 * #<br>
 * # Comment C<br>
 * Key: Value<br>
 * </code>
 * <br>
 * In this example, the <code>Key</code> has three different comments, in this exact order:
 * <code>Comment A, Comment B and Comment C</code>.
 */
public interface Yaml {

    /**
     * Parses a text into this {@link Yaml} object.
     */
    void parse(String text);

    /**
     * @return True, if this {@link Yaml} holds no data.
     */
    boolean isEmpty();

    /**
     * Clears all data information.
     */
    void removeAll();

    /**
     * Remove a data entry by key.
     *
     * @param key       Key to remove.
     */
    void remove(String key);

    /**
     * Looks up if the config has an entry with that key.
     *
     * @param key       Key to lookup.
     *
     * @return True, if the key has an entry inside this configuration.
     */
    boolean contains(String key);

    /**
     * Checks if a data entry has a value.
     *
     * @param key       Key to lookup.
     *
     * @return True, if data entry has data.
     */
    boolean isSet(String key);

    /**
     * Renames a key to a new one.
     *
     * @param oldKey    Old key as {@link String}.
     * @param newKey    New key as {@link String}.
     */
    void renameKey(String oldKey, String newKey);

    /**
     * Saves the data and comments to a file.
     *
     * @return True, if the file was written.
     * @throws IOException If writing to the file fails.
     */
    boolean save(File file) throws IOException;

    /**
     * Saves the data and comments to a file.
     *
     * @return True, if the file was written.
     * @throws IOException If writing to the file fails.
     */
    default boolean save(String filePath) throws IOException {
        // A relative path is resolved by java.io.File against the working directory of the
        // process.
        return save(new File(filePath));
    }

    /**
     * Sets a folded multi-line value for the key.
     * If the key is already used, the old value gets overwritten.
     *
     * @param multiline Lines for multi-line string data.
     */
    void setFolded(String configKey, List<String> multiline);

    /**
     * Sets a folded multi-line value for the key.
     * If the key is already used, the old value gets overwritten.
     *
     * @param multilineArray Lines for multi-line string data.
     */
    default void setFolded(String configKey, String... multilineArray) {
        // Arrays.asList wraps the caller's array without copying and gives a fixed-size list. With
        // no arguments the list is empty, not null.
        setFolded(configKey, Arrays.asList(multilineArray));
    }

    /**
     * Sets a literal multi-line value for the key.
     * If the key is already used, the old value gets overwritten.
     *
     * @param multiline Lines for multi-line string data.
     */
    void setLiteral(String configKey, List<String> multiline);

    /**
     * Sets a literal multi-line value for the key.
     * If the key is already used, the old value gets overwritten.
     *
     * @param multilineArray Lines for multi-line string data.
     */
    default void setLiteral(String configKey, String... multilineArray) {
        // The array is wrapped the same way as in setFolded: a fixed-size view of the array, and
        // an empty list when no lines are passed.
        setLiteral(configKey, Arrays.asList(multilineArray));
    }

    /**
     * Converts an object by default converter list.
     * If the configKey already exists,
     * the value of that data entry gets overridden.
     */
    <T> void set(String configKey, T value);

    /**
     * Converts an object by default converter list.
     * If the configKey already exists, nothing changes.
     * If no value exists, the new value is added.
     */
    <T> void setDefault(String configKey, T value);

    /**
     * Returns a converted value
     * as object instance, defined by the class type.
     * If no value exists, then the default
     * value is returned.
     *
     * @param configKey Key
     * @param defaultValue Default Object
     * @param typeClass Object Type
     *
     * @return Converted instance
     */
    <T> T getValue(String configKey, T defaultValue, Class<T> typeClass);

    /**
     * Returns a converted value
     * as object instance, defined by the class type.
     *
     * @param configKey Key
     * @param typeClass Object Type
     *
     * @return Converted instance, or null.
     */
    <T> T getValue(String configKey, Class<T> typeClass);

    /**
     * Finds a data node and converts
     * it to a string value.
     *
     * @param configKey    String Key
     * @param defaultValue Default String.
     *
     * @return String value, or defaultValue
     */
    default String getString(String configKey, String defaultValue) {
        // A null default is allowed and then behaves like getString(configKey).
        return getValue(configKey, defaultValue, String.class);
    }

    /**
     * Finds a data node and converts
     * it to a string value.
     *
     * @param configKey String Key
     *
     * @return String value, or null.
     */
    default String getString(String configKey) {
        return getValue(configKey, String.class);
    }

    /**
     * Finds a data node and converts
     * it to a boolean value.
     *
     * @param configKey       String Key
     * @param defaultBoolean Default Boolean.
     *
     * @return Boolean value, or defaultBoolean.
     */
    default boolean getBoolean(String configKey, boolean defaultBoolean) {
        // The primitive default is boxed to Boolean for the generic lookup, and the returned
        // Boolean is unboxed again.
        return getValue(configKey, defaultBoolean, Boolean.class);
    }

    /**
     * Finds a data node and converts
     * it to a boolean value.
     *
     * @param configKey String Key
     *
     * @return Boolean value.
     */
    default boolean getBoolean(String configKey) {
        // There is no default here. When the key has no value, getValue returns null, and unboxing
        // that to boolean throws NullPointerException. Call this only for keys known to be set.
        return getValue(configKey, Boolean.class);
    }

    /**
     * Finds a data node and converts
     * it to an integer value.
     *
     * @param configKey     String Key
     * @param defaultInteger Default Integer
     *
     * @return Integer value, or defaultInteger
     */
    default int getInt(String configKey, int defaultInteger) {
        // The int default is boxed to Integer for the lookup, and the result is unboxed, as in
        // getBoolean.
        return getValue(configKey, defaultInteger, Integer.class);
    }

    /**
     * Finds a data node and converts
     * it to an integer value.
     *
     * @param configKey String Key
     *
     * @return Integer value.
     */
    default int getInt(String configKey) {
        // Unboxing a null result throws NullPointerException, so the key must hold a value. Use
        // the overload with a default otherwise.
        return getValue(configKey, Integer.class);
    }

    /**
     * Finds a data node and converts
     * it to a long value.
     *
     * @param configKey    String Key
     * @param defaultLong Default Long
     *
     * @return Long value, or defaultLong
     */
    default long getLong(String configKey, long defaultLong) {
        // The long default is boxed to Long for the lookup, and the result is unboxed.
        return getValue(configKey, defaultLong, Long.class);
    }

    /**
     * Finds a data node and converts
     * it to a Long value.
     *
     * @param configKey String Key
     *
     * @return Long value.
     */
    default long getLong(String configKey) {
        // Unboxing a null result throws NullPointerException, so the key must hold a value.
        return getValue(configKey, Long.class);
    }

    /**
     * Finds a data node and converts
     * it to a float value.
     *
     * @param configKey      String Key
     * @param defaultFloat Default Float
     *
     * @return Float value, or defaultFloat.
     */
    default float getFloat(String configKey, float defaultFloat) {
        // The float default is boxed to Float for the lookup, and the result is unboxed.
        return getValue(configKey, defaultFloat, Float.class);
    }

    /**
     * Finds a data node and converts
     * it to a float value.
     *
     * @param configKey String Key
     *
     * @return Float value.
     */
    default float getFloat(String configKey) {
        // Unboxing a null result throws NullPointerException, so the key must hold a value.
        return getValue(configKey, Float.class);
    }

    /**
     * Finds a data node and converts
     * it to a double value.
     *
     * @param configKey       String Key
     * @param defaultDouble Default Double
     *
     * @return Double value, or defaultDouble
     */
    default double getDouble(String configKey, double defaultDouble) {
        // The double default is boxed to Double for the lookup, and the result is unboxed.
        return getValue(configKey, defaultDouble, Double.class);
    }

    /**
     * Finds a data node and converts
     * it to a Double value.
     *
     * @param configKey String Key
     *
     * @return Double value.
     */
    default double getDouble(String configKey) {
        // Unboxing a null result throws NullPointerException, so the key must hold a value.
        return getValue(configKey, Double.class);
    }

    /**
     * Finds a data node and converts
     * it to a short value.
     *
     * @param configKey      String Key
     * @param defaultShort Default Short
     *
     * @return Short value, or defaultShort.
     */
    default short getShort(String configKey, short defaultShort) {
        // A literal default needs a cast, for example getShort(key, (short) 5). Plain 5 is an int
        // and does not narrow in a method call.
        return getValue(configKey, defaultShort, Short.class);
    }

    /**
     * Finds a data node and converts
     * it to a Short value.
     *
     * @param configKey String Key
     *
     * @return Short value.
     */
    default short getShort(String configKey) {
        // Unboxing a null result throws NullPointerException, so the key must hold a value.
        return getValue(configKey, Short.class);
    }

    /**
     * Finds a data node and converts
     * it to a {@link LocalDate} value.
     *
     * @param configKey        String Key
     * @param defaultLocalDate Default LocalDate
     *
     * @return {@link LocalDate} value, or defaultLocalDate.
     */
    default LocalDate getLocalDate(String configKey, LocalDate defaultLocalDate) {
        return getValue(configKey, defaultLocalDate, LocalDate.class);
    }

    /**
     * Finds a data node and converts
     * it to a {@link LocalDate} value.
     *
     * @param configKey String Key
     *
     * @return {@link LocalDate} value, or null.
     */
    default LocalDate getLocalDate(String configKey) {
        // This is an object type, so no unboxing happens and a missing key simply yields null.
        return getValue(configKey, LocalDate.class);
    }

    /**
     * Finds a data node and converts
     * it to a {@link LocalDateTime} value.
     *
     * @param configKey            String Key
     * @param defaultLocalDateTime Default LocalDateTime
     *
     * @return {@link LocalDateTime} value, or defaultLocalDateTime.
     */
    default LocalDateTime getLocalDateTime(String configKey, LocalDateTime defaultLocalDateTime) {
        return getValue(configKey, defaultLocalDateTime, LocalDateTime.class);
    }

    /**
     * Finds a data node and converts
     * it to a {@link LocalDateTime} value.
     *
     * @param configKey String Key
     *
     * @return {@link LocalDateTime} value, or null.
     */
    default LocalDateTime getLocalDateTime(String configKey) {
        // This is an object type, so a missing key yields null without an exception.
        return getValue(configKey, LocalDateTime.class);
    }

    /**
     * Finds a data node and converts
     * it to a {@link LocalTime} value.
     *
     * @param configKey        String Key
     * @param defaultLocalTime Default LocalTime
     *
     * @return {@link LocalTime} value, or defaultLocalTime.
     */
    default LocalTime getLocalTime(String configKey, LocalTime defaultLocalTime) {
        return getValue(configKey, defaultLocalTime, LocalTime.class);
    }

    /**
     * Finds a data node and converts
     * it to a {@link LocalTime} value.
     *
     * @param configKey String Key
     *
     * @return {@link LocalTime} value, or null.
     */
    default LocalTime getLocalTime(String configKey) {
        // This is an object type, so a missing key yields null without an exception.
        return getValue(configKey, LocalTime.class);
    }

    /**
     * Finds a data node and converts
     * it to a {@link UUID} value.
     *
     * @param configKey   String Key
     * @param defaultUUID Default UUID
     *
     * @return {@link UUID} value, or defaultUUID.
     */
    default UUID getUUID(String configKey, UUID defaultUUID) {
        return getValue(configKey, defaultUUID, UUID.class);
    }

    /**
     * Finds a data node and converts
     * it to a {@link UUID} value.
     *
     * @param configKey String Key
     *
     * @return {@link UUID} value, or null.
     */
    default UUID getUUID(String configKey) {
        // This is an object type, so a missing key yields null without an exception.
        return getValue(configKey, UUID.class);
    }

    /**
     * Finds a data node and converts
     * it to a particular {@link Enum}.
     */
    @SuppressWarnings("unchecked")
    default <E extends Enum<E>> E getEnum(String configKey, E defaultValue, Class<E> enumClass) {
        // isEnum() is false for the anonymous class of a constant with its own body, so such a
        // class is rejected here. Only the declaring enum type passes.
        if (!enumClass.isEnum()) {
            throw new RuntimeException("Illegal type! Not a enum: " + enumClass);
        }
        return getValue(configKey, defaultValue, enumClass);
    }

    /**
     * Returns a value of an enum.
     *
     * @param configKey  Key
     * @param enumClass Enum type
     *
     * @return Value of type enum
     */
    @SuppressWarnings("unchecked")
    default <E extends Enum<E>> E getEnum(String configKey, Class<E> enumClass) {
        return getValue(configKey, enumClass);
    }

    /**
     * Finds a data node and converts
     * it to a {@link Locale} value.
     *
     * @param configKey    String Key
     * @param defaultLocale Default Locale
     *
     * @return {@link Locale} value, or defaultLocale.
     */
    default Locale getLocale(String configKey, Locale defaultLocale) {
        return getValue(configKey, defaultLocale, Locale.class);
    }

    /**
     * Finds a data node and converts
     * it to a {@link Locale} value.
     *
     * @param configKey String Key
     *
     * @return {@link Locale} value, or null.
     */
    default Locale getLocale(String configKey) {
        // This is an object type, so a missing key yields null without an exception.
        return getValue(configKey, Locale.class);
    }

    /**
     * Finds a data node and converts
     * it to a list of objects.
     *
     * @param configKey   String Key
     * @param defaultValue Default List<T>
     *
     * @return List of objects according to the class,
     * or defaultValue.
     */
    <T> List<T> getList(String configKey, List<T> defaultValue, Class<T> valueClass);

    /**
     * Finds a data node and converts
     * it to a list of strings.
     *
     * @param configKey     String Key
     * @param defaultList List<String>
     *
     * @return List of strings, or defaultList.
     */
    default List<String> getStringList(String configKey, List<String> defaultList) {
        return getList(configKey, defaultList, String.class);
    }

    /**
     * Finds a data node and converts
     * it to a list of strings.
     *
     * @param configKey String Key
     *
     * @return List of strings, or null.
     */
    default List<String> getStringList(String configKey) {
        // Passing null as the default makes a missing key return null, not an empty list.
        return getStringList(configKey, null);
    }

    /**
     * Finds a data node and converts
     * it to a list of booleans.
     *
     * @param configKey        String Key
     * @param defaultBooleanList List<Boolean>
     *
     * @return List of booleans, or defaultBooleanList.
     */
    default List<Boolean> getBooleanList(String configKey, List<Boolean> defaultBooleanList) {
        return getList(configKey, defaultBooleanList, Boolean.class);
    }

    /**
     * Finds a data node and converts
     * it to a list of booleans.
     *
     * @param configKey String Key
     *
     * @return List of booleans, or null.
     */
    default List<Boolean> getBooleanList(String configKey) {
        // A null default means a missing key returns null.
        return getBooleanList(configKey, null);
    }

    /**
     * Finds a data node and converts
     * it to a list of integers.
     *
     * @param configKey         String Key
     * @param defaultIntegerList List<Integer>
     *
     * @return List of integers, or defaultIntegerList.
     */
    default List<Integer> getIntegerList(String configKey, List<Integer> defaultIntegerList) {
        return getList(configKey, defaultIntegerList, Integer.class);
    }

    /**
     * Finds a data node and converts
     * it to a list of integers.
     *
     * @param configKey String Key
     *
     * @return List of integers, or null.
     */
    default List<Integer> getIntegerList(String configKey) {
        // A null default means a missing key returns null.
        return getIntegerList(configKey, null);
    }

    /**
     * Finds a data node and converts
     * it to a list of longs.
     *
     * @param configKey      String Key
     * @param defaultLongList List<Long>
     *
     * @return List of longs, or defaultLongList.
     */
    default List<Long> getLongList(String configKey, List<Long> defaultLongList) {
        return getList(configKey, defaultLongList, Long.class);
    }

    /**
     * Finds a data node and converts
     * it to a list of longs.
     *
     * @param configKey String Key
     *
     * @return List of longs, or null.
     */
    default List<Long> getLongList(String configKey) {
        // A null default means a missing key returns null.
        return getLongList(configKey, null);
    }

    /**
     * Finds a data node and converts
     * it to a list of floats.
     *
     * @param configKey        String Key
     * @param defaultFloatList List<Float>
     *
     * @return List of floats, or defaultFloatList.
     */
    default List<Float> getFloatList(String configKey, List<Float> defaultFloatList) {
        return getList(configKey, defaultFloatList, Float.class);
    }

    /**
     * Finds a data node and converts
     * it to a list of floats.
     *
     * @param configKey String Key
     *
     * @return List of floats, or null.
     */
    default List<Float> getFloatList(String configKey) {
        // A null default means a missing key returns null.
        return getFloatList(configKey, null);
    }

    /**
     * Finds a data node and converts
     * it to a list of doubles.
     *
     * @param configKey         String Key
     * @param defaultDoubleList List<Double>
     *
     * @return List of doubles, or defaultDoubleList.
     */
    default List<Double> getDoubleList(String configKey, List<Double> defaultDoubleList) {
        return getList(configKey, defaultDoubleList, Double.class);
    }

    /**
     * Finds a data node and converts
     * it to a list of doubles.
     *
     * @param configKey String Key
     *
     * @return List of doubles, or null.
     */
    default List<Double> getDoubleList(String configKey) {
        // A null default means a missing key returns null.
        return getDoubleList(configKey, null);
    }

    /**
     * Finds a data node and converts
     * it to a list of shorts.
     *
     * @param configKey       String Key
     * @param defaultShortList List<Short>
     *
     * @return List of shorts, or defaultShortList.
     */
    default List<Short> getShortList(String configKey, List<Short> defaultShortList) {
        return getList(configKey, defaultShortList, Short.class);
    }

    /**
     * Finds a data node and converts
     * it to a list of shorts.
     *
     * @param configKey       String Key
     *
     * @return List of shorts, or null.
     */
    default List<Short> getShortList(String configKey) {
        // A null default means a missing key returns null.
        return getShortList(configKey, null);
    }

    /**
     * Returns a folded string.
     *
     * @param configKey String Key
     *
     * @return Folded string
     */
    String getFolded(String configKey, String defaultValue);

    /**
     * Returns a folded string.
     *
     * @param configKey String Key
     *
     * @return Folded string
     */
    default String getFolded(String configKey) {
        // A null default means a missing key yields null.
        return getFolded(configKey, null);
    }

    /**
     * Returns the lines of a literal string.
     *
     * @param configKey String Key
     *
     * @return Literal string lines
     */
    List<String> getLiteral(String configKey, List<String> defaultValue);

    /**
     * Returns the lines of a literal string.
     *
     * @param configKey String Key
     *
     * @return Literal string lines
     */
    default List<String> getLiteral(String configKey) {
        // A null default means a missing key yields null.
        return getLiteral(configKey, null);
    }

    /**
     * Sets comment lines for a key.
     *
     * @param configKey String key.
     * @param comments  String[] variable size.
     */
    default void comment(String configKey, String... comments) {
        // Arrays.asList is fixed-size and backed by the varargs array. Copying into a LinkedList
        // hands comment(String, List) a separate, growable list.
        comment(configKey, new LinkedList<>(Arrays.asList(comments)));
    }

    /**
     * Sets comment lines for a key.
     *
     * @param configKey   String key.
     * @param comments List of comment lines.
     */
    void comment(String configKey, List<String> comments);

    /**
     * @return True, if this data entry
     * has at least one comment line.
     */
    boolean hasComments(String configKey);

    /**
     * Clear all comments.
     */
    void removeAllComments();

    /**
     * Remove data comments.
     *
     * @param configKey String Key
     */
    void removeComments(String configKey);
}
