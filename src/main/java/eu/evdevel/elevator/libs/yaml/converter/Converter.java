package eu.evdevel.elevator.libs.yaml.converter;

/**
 * A converter maps values of its compatible classes to one string and back; both directions should
 * round-trip so a written value reads back as an equal object.
 */
public interface Converter {

    /**
     * Returns a class-array, of all compatible classes,
     * which the converter should be used for.
     *
     * @return class-array, of all compatible classes.
     */
    Class<?>[] compatibleClasses();

    /**
     * Converts a compatible class object to a string.
     * Example of converting a class "FruitElement" to a string:
     *
     * <p>Map&lt;Integer, String&gt; fruitMap = new HashMap&lt;&gt;();</p>
     * <p>fruitMap.put(1, "apple");</p>
     * <p>fruitMap.put(2, "strawberry");</p>
     * <p>fruitMap.put(3, "banana");</p>
     * <p></p>
     * <p>FruitElement fruitElement = new FruitElement(1, "apple");</p>
     * <p></p>
     * <p>String result = converter.convertToString(fruitElement);</p>
     * <p>result = "1 apple"</p>
     *
     * @param value A class object, which need to be converted.
     * @return The converted string.
     */
    String convertToString(Object value);

    /**
     * Converts a string to an object.
     * Example of converting a string to an object "FruitElement":
     *
     * <p>Map&lt;Integer, String&gt; fruitMap = new HashMap&lt;&gt;();</p>
     * <p>fruitMap.put(1, "apple");</p>
     * <p>fruitMap.put(2, "strawberry");</p>
     * <p>fruitMap.put(3, "banana");</p>
     * <p></p>
     * <p>String fruitString = "1 apple";</p>
     * <p></p>
     * <p>Object result = converter.convertToObject(fruitString);</p>
     * <p>result instanceof FruitElement -&gt; true</p>
     * <p>
     * you're able to directly cast the result to the FruitElement object.
     *
     * @param value The string, which need to be converted.
     * @return The converted object.
     */
    Object convertToObject(String value);
}
