/*
 * Holds a YAML-like configuration as a tree of insertion-ordered maps addressed by dot-separated
 * paths, and turns it to and from text. parse reads text line by line and rebuilds each key's full
 * path from the indentation of the lines above it. It stores scalars, inline [a, b] arrays, dash
 * lists and literal or folded blocks through setInternal, and attaches the comments above a key to
 * that path in propertyMap. The getters walk the same path one section at a time, and some of them
 * convert stored strings through the shared converter and write the converted value back. render
 * walks the tree back into text, looking up comments and list types by full path, and save writes
 * that text to a file.
 */
package eu.evdevel.elevator.libs.yaml.internal;

import eu.evdevel.elevator.libs.yaml.Yaml;
import eu.evdevel.elevator.libs.yaml.YamlConverter;
import eu.evdevel.elevator.libs.yaml.YamlInstance;
import eu.evdevel.elevator.libs.yaml.YamlOptions;
import eu.evdevel.elevator.libs.yaml.internal.utils.Char;
import eu.evdevel.elevator.libs.yaml.internal.utils.ClassUtils;
import eu.evdevel.elevator.libs.yaml.internal.utils.Indicator;
import eu.evdevel.elevator.libs.yaml.internal.utils.LineBreak;
import eu.evdevel.elevator.libs.yaml.internal.utils.ListType;
import eu.evdevel.elevator.libs.yaml.internal.utils.StringUtils;
import eu.evdevel.elevator.libs.yaml.internal.utils.ValidationConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Implements the Yaml interface for a single document. No method here synchronizes, so shared use
 * from several threads needs locking outside this class.
 */
public class YamlImpl implements Yaml {

    /**
     * Fetched once per instance from YamlInstance. It turns stored strings into typed objects for
     * getValue and getList, and turns objects into text for render.
     */
    private final YamlConverter converter;
    /**
     * Supplies the line break, indentation width, maximum key length, maximum nesting depth and
     * whether the start indicator is rendered.
     */
    private final YamlOptions options;

    /**
     * Root of the value tree. A section maps to a nested LinkedHashMap; a leaf holds a List, a
     * scalar, or null for an explicit null. Insertion order is kept, so render writes keys in the
     * order they were set or parsed.
     */
    private final Map<String, Object> valueMap;
    /**
     * Flat map keyed by the full dotted path rather than nested, holding each key's comments and
     * list type. An entry can outlive its value, because remove only clears the comment list.
     */
    private final Map<String, KeyProperty> propertyMap;

    public YamlImpl() {
        this(new YamlOptions());
    }

    public YamlImpl(YamlOptions options) {
        this.converter = YamlInstance.getConverter();
        this.options = options;
        this.valueMap = new LinkedHashMap<>();
        this.propertyMap = new LinkedHashMap<>();
    }

    @Override
    public void parse(String configString) {
        // Parsing replaces rather than merges: values and comment lists from earlier content are
        // cleared before any line is read.
        removeAll();

        String lineSeparator = options.getPreferredLineBreak().getLineBreak();
        // All line breaks are brought to the preferred separator, so a single split then yields
        // every line whatever breaks the input used.
        configString = LineBreak.normalize(configString, lineSeparator);
        List<String> rootStringList = Arrays.asList(configString.split(lineSeparator));

        // Tracks the position of currentLine in rootStringList. Every path through the loop
        // increments it exactly once, because buildReversedKeyByList and readStringList index the
        // list by this value.
        int currentLineIndex = 0;
        // Gathers comment lines until the next key line takes them. After a handover a new list is
        // started instead of clearing this one, so the list passed to KeyProperty is left
        // untouched.
        List<String> commentList = new ArrayList<>();

        for (String currentLine : rootStringList) {
            // Ignore indicators
            if (currentLine.equalsIgnoreCase(Indicator.START_DASH.getValue()) || currentLine.equalsIgnoreCase(Indicator.START_SCORE.getValue())) {
                currentLineIndex++;
                continue;
            }
            // Only the trimmed copy is used to classify the line; currentLine keeps its
            // indentation so the indent can still be counted below.
            String trimmedLine = StringUtils.trimFirst(currentLine);
            // A blank line leaves the pending comments to the next key.
            if (trimmedLine.isEmpty()) {
                currentLineIndex++;
                continue;
            }
            // Detect comment string
            if (trimmedLine.startsWith(Char.COMMENT.asString())) {
                // Drops the comment char and then at most one following space, so "# note" yields
                // "note" and "#  two" yields " two".
                String commentLine = StringUtils.removeFirst(trimmedLine, Char.COMMENT.asString());
                if (commentLine.startsWith(Char.WHITESPACE.asString())) {
                    commentLine = commentLine.substring(1);
                }
                commentList.add(commentLine);
                currentLineIndex++;
                continue;
            }
            // Detect a line from a list (Would contain a single value.)
            if(trimmedLine.startsWith(Char.DASH.asString())) {
                currentLineIndex++;
                continue;
            }
            // Check for key value pair
            String[] splitByKeySeparator = trimmedLine.split(Char.KEY.getWhitespaced() + "|" + Char.KEY.asString() + "$", 2);
            String currentKey = splitByKeySeparator[0];
            // Removes trailing spaces before the separator, so "key :" still yields the key "key".
            currentKey = StringUtils.trimLast(currentKey);

            String currentValue = null;
            // Only the first ": " separates key and value, so a value may hold ": " too. A bare
            // "key:" or "key: " has no inline value.
            if (splitByKeySeparator.length == 2 && !splitByKeySeparator[1].isBlank()) {
                currentValue = splitByKeySeparator[1];
                // At most one extra leading space is dropped; any further spaces stay part of the
                // value.
                if (currentValue.startsWith(" ")) {
                    currentValue = StringUtils.removeFirst(currentValue, " ");
                }
            }
            // Checking if the value is null.
            boolean hasInlineValue = currentValue != null;

            // Counts only leading spaces on the raw line; the nesting logic relies on this count
            // alone.
            int currentIndent = StringUtils.countFirst(currentLine, ' ');
            // With "server:" above and "  port: 80" on this line (index 1, indent 2), this yields
            // "server.port".
            String builtKey = buildReversedKeyByList(rootStringList, currentKey, currentLineIndex, currentIndent);

            // Inline Keyvalue extraction!
            if (hasInlineValue) {
                String trimmedCurrentValue = currentValue.trim();

                // "null" in any case and "~" both store an explicit null, so contains is true and
                // getValue returns null for the key.
                if (trimmedCurrentValue.equalsIgnoreCase("null") || trimmedCurrentValue.equalsIgnoreCase(Char.TILDE.asString())) {
                    setInternal(builtKey, null, true, null);
                } else if (trimmedCurrentValue.equalsIgnoreCase(Char.LITERAL.asString())) {
                    // After "|", the following lines are read as raw block lines with no dash
                    // removal, and are stored with the LITERAL list type.
                    List<String> stringList = readStringList(rootStringList, currentLineIndex, true);
                    setLiteral(builtKey, stringList);
                } else if (trimmedCurrentValue.equalsIgnoreCase(Char.FOLDED.asString())) {
                    List<String> stringList = readStringList(rootStringList, currentLineIndex, true);
                    setFolded(builtKey, stringList);
                } else if (trimmedCurrentValue.startsWith(Char.ARRAY_START.asString()) && trimmedCurrentValue.endsWith(Char.ARRAY_END.asString())) {
                    List<String> stringList = new ArrayList<>();

                    String betweenArray = StringUtils.stringBetween(trimmedCurrentValue, Char.ARRAY_START.asString(), Char.ARRAY_END.asString());
                    // "[]" leaves stringList empty, and that empty list is still stored under the
                    // key.
                    if(betweenArray.length() > 0) {
                        char firstChar = betweenArray.charAt(0);
                        char lastChar = betweenArray.charAt(betweenArray.length() - 1);

                        String regexSplit;

                        Char quoteChar = Char.getByChar(firstChar);
                        if(firstChar == lastChar && quoteChar != null) {
                            // When the content starts and ends with the same quote, the split also
                            // swallows the quotes around each comma: "a", "b" has its outer quotes
                            // removed to give a", "b, which splits into a and b.
                            regexSplit = "["+quoteChar.asString()+"]* *, *["+quoteChar.asString()+"]*";
                            // The outer quotes of the first and last item are not met by the split.
                            betweenArray = StringUtils.removeFirst(betweenArray, quoteChar.asString());
                            betweenArray = StringUtils.removeLast(betweenArray, quoteChar.asString());
                        } else {
                            // Unquoted content splits on commas with any spaces around them, so "a
                            // , b,c" gives a, b and c.
                            regexSplit = " *, *";
                        }

                        String[] arrayValues = betweenArray.split(regexSplit);
                        // Each item loses its own pair of quotes, so quoted and plain items mix.
                        for(String arrayValue : arrayValues) {
                            // Handles items that are quoted on their own, as in [a, "b"]. There
                            // the first and last chars differ, so the plain split is used, and "b"
                            // loses its quotes here.
                            Char itemQuoteChar = getQuoteChar(arrayValue);
                            if(itemQuoteChar != null) {
                                arrayValue = StringUtils.removeFirst(arrayValue, itemQuoteChar.asString());
                                arrayValue = StringUtils.removeLast(arrayValue, itemQuoteChar.asString());
                            }
                            stringList.add(arrayValue);
                        }
                    }
                    // Inline arrays are stored as List<String> with no list type, so render writes
                    // them back as a dash list.
                    setInternal(builtKey, stringList, true, null);
                } else {
                    // currentValue is non-blank here (the check before it guarantees that), so
                    // both charAt calls have a char to read. A value wrapped in matching quotes,
                    // such as 'x y', is stored as x y.
                    char firstChar = currentValue.charAt(0);
                    char lastChar = currentValue.charAt(currentValue.length() - 1);

                    Char quoteChar = Char.getByChar(firstChar);
                    if(firstChar == lastChar && quoteChar != null) {
                        currentValue = StringUtils.removeFirst(currentValue, quoteChar.asString());
                        currentValue = StringUtils.removeLast(currentValue, quoteChar.asString());
                    }
                    // Stored as a String; conversion to a typed value waits until a getter asks
                    // for a type.
                    setInternal(builtKey, currentValue, true, null);
                }
            }
            // List extraction
            // Like: key:
            //           -INDENT/WHITESPACE value
            // The char after - can also be a quote
            int nextIndex = currentLineIndex + 1;
            // True when nextIndex is still inside the list, that is, nextIndex < size.
            boolean hasNextLine = rootStringList.size() >= nextIndex + 1;
            // A key followed by dash lines stores a list. If the key line also had an inline
            // value, this overwrites it. "hosts:" followed by "  - a" and "  - b" stores ["a",
            // "b"].
            if (hasNextLine && StringUtils.trimFirst(rootStringList.get(nextIndex)).startsWith(Char.DASH.asString())) {
                List<String> stringList = readStringList(rootStringList, currentLineIndex, false);
                setInternal(builtKey, stringList, true, null);
            }
            // Comment extraction
            if(!commentList.isEmpty()) {
                // The pending comments attach to the full path, creating the property on first
                // use, so comments above "  port:" belong to "server.port".
                KeyProperty keyProperty = propertyMap.computeIfAbsent(builtKey, k -> new KeyProperty());
                keyProperty.setCommentList(commentList);
                commentList = new ArrayList<>();
            }
            currentLineIndex++;
        }
    }

    /**
     * Rebuilds the dotted path by scanning upward for lines with less indentation than the last
     * parent found. Each match lowers the threshold and is prepended, so only ancestors are added.
     * For "a:", "  b:", "    c: 1", with c at index 2 and indent 4, it finds b (indent 2) and then
     * a (indent 0), giving "a.b.c".
     */
    private String buildReversedKeyByList(List<String> stringLineList, String currentKey, int keyValueListIndex, int keyValueIndent) {
        // A root-level key is returned unchanged, without scanning.
        if (keyValueIndent == 0) {
            return currentKey;
        }
        StringBuilder keyBuilder = new StringBuilder();

        int listIndex = keyValueListIndex - 1;
        int lastHighestIndent = keyValueIndent;

        while(listIndex != -1) {
            String currentLine = stringLineList.get(listIndex);
            listIndex--;

            int currentIndent = StringUtils.countFirst(currentLine, ' ');
            // Lines at the same or a deeper indentation are siblings, or children of siblings, and
            // never parents, so they are skipped, as are blank lines.
            if(currentIndent > lastHighestIndent || currentIndent == lastHighestIndent || currentLine.isBlank()) {
                continue;
            }

            String indentationSpaces = "";
            if(currentIndent > 0) {
                indentationSpaces = StringUtils.repeat(Char.WHITESPACE.asString(), currentIndent);
            }
            // The indentation is stripped before splitting, so the key section starts at its first
            // char; it holds only spaces, so replaceFirst treats it literally.
            String[] renderedSplit = currentLine.replaceFirst(indentationSpaces, "").split(Char.KEY.getWhitespaced() + "|" + Char.KEY.asString() + "$");
            String keySection = renderedSplit[0];
            // A line with text after its separator holds a scalar and cannot be a parent, so it is
            // skipped. The exception is text that begins with a comment, as in "a: # note", which
            // still counts as a section header.
            if(renderedSplit.length == 2) {
                String currentValue = renderedSplit[1];
                if(!currentValue.startsWith(Char.COMMENT.getWhitespaced())) {
                    continue;
                }
            }
            keySection = StringUtils.trimLast(keySection);
            lastHighestIndent = currentIndent;
            keyBuilder.insert(0, keySection + ".");
            // An ancestor at indent 0 completes the path; lines further up belong to other
            // top-level keys.
            if(currentIndent == 0) {
                break;
            }
        }
        // If no ancestor was found, the builder is empty and only currentKey is returned.
        return keyBuilder + currentKey;
    }

    /**
     * Collects the lines after the key line until one ends the block. With isListType true, lines
     * are kept as block text; with it false, only dash items are read and their "- " prefix is
     * removed.
     */
    private List<String> readStringList(List<String> rootStringList, int keyIndexInRootList, boolean isListType) {
        List<String> valueList = new ArrayList<>();
        // The loop is bounded by the size check just below, not by Integer.MAX_VALUE.
        for(int i = keyIndexInRootList + 1; i < Integer.MAX_VALUE; i++) {
            if(i + 1 > rootStringList.size()) {
                break;
            }
            String currentValue = rootStringList.get(i);
            String trimmedValue = currentValue.trim();

            // A comment line ends the block; it is later picked up by parse as a comment for the
            // next key.
            if (trimmedValue.startsWith(Char.COMMENT.getWhitespaced())) {
                break;
            }
            // In dash mode the first line without a leading dash, usually the next key, ends the
            // list.
            if(!isListType && !trimmedValue.startsWith(Char.DASH.asString())) {
                break;
            }
            if(isListType && !trimmedValue.startsWith(Char.DOUBLE_QUOTE.asString()) && trimmedValue.endsWith(Char.DOUBLE_QUOTE.asString())) {
                break;
            }
            if(isListType && !trimmedValue.startsWith(Char.SINGLE_QUOTE.asString()) && trimmedValue.endsWith(Char.SINGLE_QUOTE.asString())) {
                break;
            }
            // A line that has the shape of a key line ends the block in both modes.
            Matcher matcher = ValidationConstants.REGEX_KEY_LINE.matcher(trimmedValue);
            if (matcher.matches()) {
                break;
            }
            // Only leading whitespace is removed, so trailing spaces stay part of the item.
            String trimmedListValue = StringUtils.trimFirst(currentValue);

            String dashlessValue = trimmedListValue;
            if(!isListType) {
                dashlessValue = StringUtils.removeFirst(trimmedListValue, Char.DASH.getWhitespaced());
            }

            Char quoteChar = null;
            // An item wrapped in one matching pair of quotes loses that pair, so - 'x y' is read
            // as x y.
            if (dashlessValue.startsWith(Char.DOUBLE_QUOTE.asString()) && dashlessValue.endsWith(Char.DOUBLE_QUOTE.asString())) {
                quoteChar = Char.DOUBLE_QUOTE;
            }
            if (dashlessValue.startsWith(Char.SINGLE_QUOTE.asString()) && dashlessValue.endsWith(Char.SINGLE_QUOTE.asString())) {
                quoteChar = Char.SINGLE_QUOTE;
            }
            if(quoteChar != null) {
                dashlessValue = StringUtils.removeFirst(dashlessValue, quoteChar.asString());
                dashlessValue = StringUtils.removeLast(dashlessValue, quoteChar.asString());
            }
            valueList.add(dashlessValue);
        }
        return valueList;
    }

    /**
     * Returns the quote char that both starts and ends the string, or null when the string is not
     * wrapped in matching quotes.
     */
    private Char getQuoteChar(String string) {
        Char quoteChar = null;
        if(string.startsWith(Char.DOUBLE_QUOTE.asString()) && string.endsWith(Char.DOUBLE_QUOTE.asString())) {
            quoteChar = Char.DOUBLE_QUOTE;
        }
        if(string.startsWith(Char.SINGLE_QUOTE.asString()) && string.endsWith(Char.SINGLE_QUOTE.asString())) {
            quoteChar = Char.SINGLE_QUOTE;
        }
        return quoteChar;
    }

    private void setTypeListInternal(String configKey, List<String> stringList, ListType listType) {
        // getOrDefault does not insert. setInternal stores the property only after the value is
        // placed, and reusing an existing property keeps its comments.
        KeyProperty keyProperty = propertyMap.getOrDefault(configKey, new KeyProperty());
        keyProperty.setListType(listType);
        setInternal(configKey, stringList, true, keyProperty);
    }

    /**
     * Validation runs in this order: key syntax, rejection of Map values (sections come only from
     * dotted keys), key length, and rejection of arrays. Only then are sections walked and
     * created.
     */
    private <T> void setInternal(String configKey, T value, boolean override, KeyProperty keyProperty) {
        ValidationConstants.validateKey(configKey);
        if(value instanceof Map) {
            throw new IllegalArgumentException("The given value for the key \"" +configKey+ "\" is from type " + Map.class + " and currently not supported!");
        }
        if(configKey.length() > options.getMaxKeyLength()) {
            throw new RuntimeException("The given key \"" +configKey+ "\" exceeds the maximum length!  ("+configKey.length() + " > " + options.getMaxKeyLength() + ")");
        }
        if(value != null && value.getClass().isArray()) {
            throw new RuntimeException("The given type of key \"" +configKey+ "\" is from type array!  Please use List<" + (value.getClass().getSimpleName()) + "> instead!");
        }

        // "a.b.c" splits into a, b and c; a and b become maps and c holds the value.
        String[] keySectionArray = configKey.split("\\.");

        Map<String, Object> previousMap = valueMap;
        int section = 0, sectionLength = keySectionArray.length;

        for (String keySection : keySectionArray) {
            Object sectionValue = previousMap.get(keySection);

            section++;
            // Depth is checked as each section is reached. With a maximum of 2, "a.b.c" throws at
            // its third section.
            if(section > options.getMaxNestedDepths()) {
                throw new RuntimeException("The given key \"" +configKey+ "\" exceeds the maximum nested depths!  ("+section + " > " + options.getMaxNestedDepths() + ")");
            }

            if(section == sectionLength) {
                // This is the setDefault path: a present key is kept as it is, even if it holds
                // null, and no property is stored either.
                if(!override && previousMap.containsKey(keySection)) {
                    return;
                }
                // If a section map sat at this key, the value replaces it along with all of its
                // children.
                previousMap.put(keySection, value);
                if(keyProperty != null) {
                    propertyMap.put(configKey, keyProperty);
                }
                continue;
            }

            Map<String, Object> keyMap;
            // An intermediate entry holding a scalar or list is replaced by a new map, so setting
            // "a.b" after "a" was 1 discards that 1.
            if(!(sectionValue instanceof Map)) {
                keyMap = new LinkedHashMap<>();
            } else {
                keyMap = (Map<String, Object>) sectionValue;
            }
            // Putting an existing map back again does not move it, since a LinkedHashMap keeps a
            // key's original insertion position.
            previousMap.put(keySection, keyMap);
            previousMap = keyMap;
        }
    }

    @Override
    public <T> void set(String key, T value) {
        setInternal(key, value, true, null);
    }

    @Override
    public <T> void setDefault(String key, T value) {
        setInternal(key, value, false, null);
    }

    @Override
    public void setLiteral(String key, List<String> stringList) {
        setTypeListInternal(key, stringList, ListType.LITERAL);
    }

    @Override
    public void setFolded(String key, List<String> stringList) {
        setTypeListInternal(key, stringList, ListType.FOLDED);
    }

    /**
     * A key the Yaml does not hold gives defaultValue. A held key throws when it has no folded or
     * literal list type, or has the other one, before the value is looked at.
     */
    public List<String> getTypeListInternal(String key, List<String> defaultValue, ListType listType) {
        ValidationConstants.validateKey(key);
        if(!contains(key)) {
            return defaultValue;
        }

        // The list type is looked up by the exact full path, the same key setLiteral and setFolded
        // stored it under.
        KeyProperty keyProperty = propertyMap.get(key);
        if(keyProperty == null || keyProperty.getListType() == null) {
            throw new RuntimeException("Tried to get a list by key \"" +key+"\", but it wasn't of type folded or literal list!");
        }
        if(listType != keyProperty.getListType()) {
            throw new RuntimeException("Tried to get a " + listType.name().toLowerCase(Locale.ROOT) + " list by key \"" +key+"\", but it was type "+keyProperty.getListType().name().toLowerCase(Locale.ROOT)+"!");
        }
        String[] keySectionArray = key.split("\\.");

        Map<String, Object> previousMap = valueMap;
        int section = 0, sectionLength = keySectionArray.length;

        for (String keySection : keySectionArray) {
            Object sectionValue = previousMap.get(keySection);

            if (sectionValue == null) {
                return defaultValue;
            }

            if (++section == sectionLength) {
                if(!(sectionValue instanceof List)) {
                    return defaultValue;
                }
                return (List<String>) sectionValue;
            }

            if (sectionValue instanceof Map) {
                previousMap = (Map<String, Object>) sectionValue;
            } else {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    @Override
    public String getFolded(String key, String defaultValue) {
        List<String> defaultList;
        // The default text is split into lines so it has the same form as a stored folded list. A
        // missing key with default "a\nb" returns "a b"; a null or empty default gives "".
        if(defaultValue != null && !defaultValue.isEmpty()) {
            String lineSeparator = options.getPreferredLineBreak().getLineBreak();
            defaultList = Arrays.asList(LineBreak.normalize(defaultValue, lineSeparator).split(lineSeparator));
        } else {
            defaultList = new ArrayList<>();
        }
        List<String> list = getTypeListInternal(key, defaultList, ListType.FOLDED);
        // Folded lines are joined with one space between them.
        return String.join(Char.WHITESPACE.asString(), list);
    }

    @Override
    public List<String> getLiteral(String key, List<String> defaultValue) {
        // Returns the stored list object itself, so changes the caller makes to it also change the
        // stored value.
        return getTypeListInternal(key, defaultValue, ListType.LITERAL);
    }

    @Override
    public <T> List<T> getList(String key, List<T> defaultValue, Class<T> typeClass) {
        ValidationConstants.validateKey(key);

        String[] keySectionArray = key.split("\\.");

        Map<String, Object> previousMap = valueMap;
        int section = 0, sectionLength = keySectionArray.length;

        for (String keySection : keySectionArray) {
            Object sectionValue = previousMap.get(keySection);

            if (sectionValue == null) {
                return defaultValue;
            }
            if (++section == sectionLength) {
                if(!(sectionValue instanceof List)) {
                    return defaultValue;
                }
                List<?> unknownList = (List<?>) sectionValue;
                // An empty stored list gives a new empty ArrayList, not defaultValue.
                if(unknownList.isEmpty()) {
                    return new ArrayList<>();
                }
                Object firstObject = unknownList.get(0);
                // Only the first element's exact class is compared, and on a match the stored list
                // is returned as it is.
                if(firstObject.getClass().equals(typeClass)) {
                    return (List<T>) unknownList;
                }
                // Strings are converted element by element. Any failure throws and leaves the
                // stored list alone; on success the typed list replaces the stored one, so "[80,
                // 443]" read as Integer stays as Integers from then on.
                if (firstObject instanceof String && converter.isConvertable(typeClass) && !typeClass.equals(String.class)) {
                    List<T> typeList = new LinkedList<>();
                    for (Object object : unknownList) {
                        try {
                            T converted = (T) converter.convertToObject((String) object, typeClass);
                            typeList.add(converted);
                        } catch (Exception ignored) {
                            throw new RuntimeException("Couldn't convert string to type " + typeClass.getSimpleName() + "!");
                        }
                    }
                    previousMap.put(keySection, typeList);
                    return typeList;
                }
                // Elements of another type that the converter cannot produce give defaultValue.
                return defaultValue;
            }

            if (sectionValue instanceof Map) {
                previousMap = (Map<String, Object>) sectionValue;
            } else {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * throwExceptions decides whether a missing key or a wrong type throws or yields defaultValue.
     * An explicit null anywhere on the path returns null in both modes.
     */
    public <T> T getValue(String configKey, T defaultValue, Class<T> typeClass, boolean throwExceptions) {
        ValidationConstants.validateKey(configKey);

        String[] keySectionArray = configKey.split("\\.");

        Map<String, Object> previousMap = valueMap;
        int section = 0, sectionLength = keySectionArray.length;

        for (String keySection : keySectionArray) {
            if(!previousMap.containsKey(keySection)) {
               if(throwExceptions) {
                   throw new NullPointerException("Couldn't find any value for the key \"" + configKey + "\"");
               }
               return defaultValue;
            }
            Object sectionValue = previousMap.get(keySection);
            if (sectionValue == null) {
                return null;
            }
            if (++section == sectionLength) {
                // A successful conversion is written back into the tree. After getValue("port",
                // Integer.class) turns "8080" into 8080, a later request for String.class sees an
                // Integer and fails the type check below.
                if (sectionValue instanceof String && converter.isConvertable(typeClass) && !typeClass.equals(String.class)) {
                    try {
                        T converted = (T) converter.convertToObject((String) sectionValue, typeClass);
                        // A converter that yields null leaves the stored text alone.
                        if(converted == null) {
                            return defaultValue;
                        }
                        previousMap.put(keySection, converted);
                        sectionValue = converted;
                    } catch (Exception ignored) {
                        throw new RuntimeException("Couldn't convert string to type " + typeClass.getSimpleName() + "!");
                    }
                }

                Class<?> valueClass = sectionValue.getClass();
                // For a primitive class the stored value must be exactly its wrapper, so int.class
                // accepts an Integer but not a Long.
                if(typeClass.isPrimitive() && !ClassUtils.toWrapper(typeClass).equals(valueClass)) {
                    if(throwExceptions) {
                        throw new RuntimeException("Wrong primitive type! Expected type=" + typeClass.getSimpleName() + " but was value=" + valueClass.getSimpleName());
                    }
                    return defaultValue;
                }
                // Non-primitive classes use assignability, so Number.class accepts an Integer or a
                // Long.
                if(!typeClass.isPrimitive() && !typeClass.isAssignableFrom(valueClass)) {
                    if(throwExceptions) {
                        throw new RuntimeException("Wrong type! Expected type=" + typeClass.getSimpleName() + " but was value=" + valueClass.getSimpleName());
                    }
                    return defaultValue;
                }
                return (T) sectionValue;
            }
            if (sectionValue instanceof Map) {
                previousMap = (Map<String, Object>) sectionValue;
            } else {
                // The path runs through a scalar or list before its last section.
                if(throwExceptions) {
                    throw new NullPointerException("The key \"" + configKey + "\" contains another type of value than expected.");
                }
                return defaultValue;
            }
        }
        return defaultValue;
    }

    @Override
    public <T> T getValue(String configKey, T defaultValue, Class<T> typeClass) {
        // Lenient form: a missing key or wrong type gives defaultValue.
        return getValue(configKey, defaultValue, typeClass, false);
    }

    @Override
    public <T> T getValue(String configKey, Class<T> typeClass) {
        // Strict form: a missing key throws NullPointerException and a wrong type throws
        // RuntimeException.
        return getValue(configKey, null, typeClass, true);
    }

    /**
     * Returns the stored object with no conversion or type check. It returns null for a missing
     * key, a stored null, or a path that runs through a non-map.
     */
    private Object getRawNode(String configKey) {
        ValidationConstants.validateKey(configKey);
        String[] keySectionArray = configKey.split("\\.");
        Map<String, Object> previousMap = valueMap;
        int section = 0, sectionLength = keySectionArray.length;

        for (String keySection : keySectionArray) {
            Object sectionValue = previousMap.get(keySection);
            if (sectionValue == null) {
                return null;
            }

            if (++section == sectionLength) {
                return sectionValue;
            }

            if(!(sectionValue instanceof Map)) {
                return null;
            }
            previousMap = (Map<String, Object>) sectionValue;
        }
        return null;
    }

    @Override
    public void renameKey(String fromKey, String toKey) {
        // contains also accepts sections, so whole sections can be renamed.
        if(!contains(fromKey)) {
            return;
        }
        Object value = getRawNode(fromKey);
        if(value == null) {
            return;
        }
        if(value instanceof Map) {
            // setInternal takes no maps, so a section moves one child at a time. Each call removes
            // the child it moved, and the emptied section is pruned.
            for(String childKey : new ArrayList<>(((Map<String, Object>) value).keySet())) {
                renameKey(fromKey + "." + childKey, toKey + "." + childKey);
            }
        } else {
            // The same object is placed at toKey, so a list keeps its identity under the new path.
            setInternal(toKey, value, true, null);
        }

        // The property is taken out first, so remove(fromKey) does not clear its comments.
        KeyProperty keyProperty = propertyMap.remove(fromKey);
        if(keyProperty != null) {
            propertyMap.put(toKey, keyProperty);
        }
        // A child holding null is left where it is, like a renamed key holding null.
        if(!(value instanceof Map)) {
            remove(fromKey);
        }
    }

    @Override
    public boolean contains(String configKey) {
        return containsInternal(configKey, false);
    }

    @Override
    public boolean isSet(String configKey) {
        return containsInternal(configKey, true);
    }

    private boolean containsInternal(String configKey, boolean strictCheck) {
        // With strictCheck true (isSet) a section does not count as set; with it false (contains)
        // it does. For "a.b" = 1, contains("a") is true, isSet("a") is false and isSet("a.b") is
        // true. A leaf holding null counts in both modes.
        ValidationConstants.validateKey(configKey);

        String[] keySectionArray = configKey.split("\\.");

        Map<String, Object> previousMap = valueMap;
        int section = 0, sectionLength = keySectionArray.length;

        for (String keySection : keySectionArray) {
            if(!previousMap.containsKey(keySection)) {
                return false;
            }

            Object sectionValue = previousMap.get(keySection);
            if (++section == sectionLength) {
                if(sectionValue instanceof Map) {
                    return !strictCheck;
                }
                return true;
            }
            // A path that runs through a scalar or list has no such key.
            if(!(sectionValue instanceof Map)) {
                return false;
            }
            previousMap = (Map<String, Object>) sectionValue;
        }
        return false;
    }

    @Override
    public void remove(String configKey) {
        ValidationConstants.validateKey(configKey);
        String[] keySectionArray = configKey.split("\\.");
        Map<String, Object> previousConfigMap = valueMap;
        int section = 0, sectionLength = keySectionArray.length;

        for (String currentKey : keySectionArray) {
            Object configValue = previousConfigMap.get(currentKey);

            // The last section is removed whatever it holds, a whole section included.
            if (++section == sectionLength) {
                previousConfigMap.remove(currentKey);
            } else {
                // A plain value on the path means the key is not there, so nothing is removed.
                if(configValue != null && !(configValue instanceof Map)) {
                    break;
                }
                Map<String, Object> configKeyMap = (Map<String, Object>) configValue;
                if (configKeyMap == null) {
                    break;
                }
                previousConfigMap = configKeyMap;
            }
        }
        // Only the comment list of this exact key is cleared. The property entry and its list type
        // stay in propertyMap.
        removeComments(configKey);
        // Prunes every section left empty anywhere in the tree. Removing "a.b" when it was the
        // only child of a also removes "a".
        cleanupMap(valueMap);
    }

    @Override
    public boolean isEmpty() {
        // Looks at values only; stored comments do not make the Yaml non-empty.
        return valueMap.isEmpty();
    }

    @Override
    public void removeAll() {
        // Nested maps are cleared depth-first before the root.
        resetMap(valueMap);
        // Comment lists are emptied, but property entries and their list types stay.
        removeAllComments();
    }

    private void resetMap(Map<String, Object> map) {
        if(map.isEmpty()) {
            return;
        }
        for(String key : map.keySet()) {
            Map<String, Object> valueMap = getRecursiveMap(map, key);
            if(valueMap == null) {
                continue;
            }
            resetMap(valueMap);
        }
        map.clear();
    }

    /**
     * Works post-order: children are cleaned first, so {a: {b: {}}} loses b and then a in one
     * pass. The explicit iterator allows removing entries while iterating without a
     * ConcurrentModificationException.
     */
    private void cleanupMap(Map<String, Object> map) {
        if(map.isEmpty()) {
            return;
        }
        Iterator<String> keyIterator = map.keySet().iterator();
        while(keyIterator.hasNext()) {
            String key = keyIterator.next();
            Map<String, Object> valueMap = getRecursiveMap(map, key);
            if(valueMap == null) {
                continue;
            }
            if(!valueMap.isEmpty()) {
                cleanupMap(valueMap);
            }
            if(valueMap.isEmpty()) {
                keyIterator.remove();
            }
        }
    }

    /**
     * Yields only nested sections; a scalar, a list, a null or a missing key all give null.
     */
    private Map<String, Object> getRecursiveMap(Map<String, Object> previousMap, String key) {
        Object value = previousMap.get(key);

        if(value == null) {
            return null;
        }
        if(!(value instanceof Map)) {
            return null;
        }
        return (Map<String, Object>) value;
    }

    @Override
    public void comment(String configKey, List<String> commentList) {
        // Replaces any earlier comments of the key. The key is not validated and need not exist;
        // the comments appear only when a value at that exact path is rendered.
        KeyProperty keyProperty = propertyMap.computeIfAbsent(configKey, k -> new KeyProperty());
        keyProperty.setCommentList(commentList);
    }

    @Override
    public boolean hasComments(String configKey) {
        KeyProperty keyProperty = propertyMap.get(configKey);
        if(keyProperty == null) {
            return false;
        }
        return !keyProperty.getCommentList().isEmpty();
    }

    @Override
    public void removeAllComments() {
        // Lists are cleared in place rather than removing the entries, so list types are kept.
        for(String key : propertyMap.keySet()) {
            KeyProperty keyProperty = propertyMap.get(key);
            if(keyProperty == null) {
                continue;
            }
            List<String> commentList = keyProperty.getCommentList();
            if(commentList == null || commentList.isEmpty()) {
                continue;
            }
            commentList.clear();
        }
    }

    @Override
    public void removeComments(String configKey) {
        KeyProperty keyProperty = propertyMap.get(configKey);
        if(keyProperty == null) {
            return;
        }
        List<String> commentList = keyProperty.getCommentList();
        if(commentList == null || commentList.isEmpty()) {
            return;
        }
        commentList.clear();
    }

    @Override
    public boolean save(File file) throws IOException {
        File parent = file.getParentFile();
        // Missing parent directories are created first; a failure is reported as IOException.
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                throw new IOException("Couldn't create parent directories for file in path \"" + file.getAbsolutePath() + "\"!");
            }
        }
        String configString = this.toString();
        // An empty Yaml renders as null and is written as an empty file.
        if(configString == null) {
            configString = "";
        }
        // FileWriter with append false truncates an existing file and uses the platform default
        // charset. Write failures surface as IOException, so the method either returns true or
        // throws.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, false))) {
            writer.write(configString);
            writer.flush();
            return true;
        }
    }

    @Override
    public String toString() {
        // Rendering starts at indentation 0 with a fresh builder, so the start indicator is
        // written when enabled. An empty tree gives null.
        return render(valueMap, null, 0);
    }

    /**
     * With a null optionalBuilder a new builder is made and the indicator may be prepended; a
     * given builder is appended to without an indicator.
     */
    private String render(Map<String, Object> renderMap, StringBuilder optionalBuilder, int startIndentation) {
        if (renderMap == null || renderMap.isEmpty()) {
            return null;
        }
        StringBuilder renderBuilder;
        if (optionalBuilder == null) {
            renderBuilder = new StringBuilder();
            if(options.isRenderIndicator()) {
                renderBuilder.append(Indicator.START_DASH.getValue()).append(options.getPreferredLineBreak().getLineBreak());
            }
        } else {
            renderBuilder = optionalBuilder;
        }
        for (String rootKey : renderMap.keySet()) {
            // At the root, the printed key and the full path are the same string.
            renderValue(rootKey, renderBuilder, rootKey, renderMap.get(rootKey), startIndentation);
        }
        return renderBuilder.toString();
    }

    /**
     * fullKey is the full dotted path used to find this entry's comments and list type. key is
     * only the last section, and that is what gets printed.
     */
    private void renderValue(String fullKey, StringBuilder builder, String key, Object value, int indent) {
        String indentationSpace = "";
        if (indent > 0) {
            indentationSpace = StringUtils.repeat(Char.WHITESPACE.asString(), indent);
        }
        List<String> commentList = null;
        KeyProperty keyProperty = propertyMap.get(fullKey);
        if (keyProperty != null) {
            commentList = keyProperty.getCommentList();
        }
        String lineSeparator = options.getPreferredLineBreak().getLineBreak();

        if (commentList != null && !commentList.isEmpty()) {
            for (String commentLine : commentList) {
                // Comments are validated only when rendered, so an invalid comment makes toString
                // and save throw, not comment.
                ValidationConstants.validateComment(commentLine);
                builder.append(indentationSpace)
                        .append(Char.COMMENT.asString())
                        .append(" ")
                        .append(commentLine)
                        .append(lineSeparator);
            }
        }

        // Every entry starts as "key: ". A null value then renders as "key: ~", which parse reads
        // back as null.
        builder.append(indentationSpace)
                .append(key).append(Char.KEY.asString())
                .append(" ");

        if (value == null) {
            builder.append(Char.TILDE.asString())
                    .append(lineSeparator);
            return;
        }
        if (value instanceof Map) {
            Map<String, Object> valueMap = (Map<String, Object>) value;
            // A section ends its own line, and its children follow one indentation step deeper
            // with the path extended. With indentation 2 this gives "a:" and then "  b: 1".
            builder.append(lineSeparator);
            for (String subKey : valueMap.keySet()) {
                renderValue(fullKey + "." + subKey, builder, subKey, valueMap.get(subKey), indent + options.getIndentation());
            }
            return;
        }
        if (List.class.isAssignableFrom(value.getClass())) {
            boolean hasListType = false;
            if (keyProperty != null) {
                // Literal
                if (keyProperty.getListType() == ListType.LITERAL) {
                    hasListType = true;
                    builder.append(Char.LITERAL.getValue()).append(" ");
                }
                // Folded
                if (keyProperty.getListType() == ListType.FOLDED) {
                    hasListType = true;
                    builder.append(Char.FOLDED.getValue()).append(" ");
                }
            }
            builder.append(lineSeparator);
            List<?> valueList = (List<?>) value;
            // List items sit one indentation step deeper than their key.
            int listIndent = indent + options.getIndentation();
            List<String> stringList = new LinkedList<>();
            boolean needsEscape = false;

            for (Object object : valueList) {
                if(!converter.isConvertable(object.getClass())) {
                    break;
                }
                String stringValue = converter.convertToString(object);
                stringList.add(stringValue);

                if(!needsEscape) {
                    // Once any item needs quoting, every item in the list is quoted.
                    needsEscape = needsEscape(stringValue, Char.LIST_VALUE_ESCAPE_LIST);
                }
            }

            for (String stringValue : stringList) {
                builder.append(StringUtils.repeat(Char.WHITESPACE.asString(), listIndent));
                if(!hasListType) {
                    builder.append(Char.DASH.getValue()).append(" ");
                }
                if(needsEscape) {
                    builder.append(escapeValue(stringValue));
                } else {
                    builder.append(stringValue);
                }
                builder.append(lineSeparator);
            }
            return;
        }

        // Only String scalars are checked against the single-value escape list; other types are
        // printed as the converter renders them.
        String stringValue = converter.convertToString(value);

        if(value instanceof String && needsEscape(stringValue, Char.SINGLE_VALUE_ESCAPE_LIST)) {
            stringValue = escapeValue(stringValue);
        }
        builder.append(stringValue);
        builder.append(lineSeparator);
    }

    /**
     * Already quoted values are returned as they are. Otherwise single quotes are used when the
     * value contains a double quote, so ab"c becomes 'ab"c'; any other value gets double quotes.
     */
    private String escapeValue(String value) {
        if(value == null || value.isEmpty()) {
            return value;
        }
        if(value.startsWith(Char.DOUBLE_QUOTE.asString()) && value.endsWith(Char.DOUBLE_QUOTE.asString())) {
            return value;
        }
        if(value.startsWith(Char.SINGLE_QUOTE.asString()) && value.endsWith(Char.SINGLE_QUOTE.asString())) {
            return value;
        }
        Char quoteChar;
        if(value.contains(Char.DOUBLE_QUOTE.asString())) {
            quoteChar = Char.SINGLE_QUOTE;
        } else {
            quoteChar = Char.DOUBLE_QUOTE;
        }
        return quoteChar.asString() + value + quoteChar.asString();
    }

    /**
     * Values already wrapped in matching quotes never need escaping; any other value does as soon
     * as it contains one of the listed chars.
     */
    private boolean needsEscape(String value, List<Char> escapeIfFoundList) {
        if(value == null || value.isEmpty()) {
            return false;
        }
        if(value.startsWith(Char.DOUBLE_QUOTE.asString()) && value.endsWith(Char.DOUBLE_QUOTE.asString())) {
            return false;
        }
        if(value.startsWith(Char.SINGLE_QUOTE.asString()) && value.endsWith(Char.SINGLE_QUOTE.asString())) {
            return false;
        }
        for(Char yamlChar : escapeIfFoundList) {
            if(!value.contains(yamlChar.asString())) {
                continue;
            }
            return true;
        }
        return false;
    }
}
