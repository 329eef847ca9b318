package eu.evdevel.elevator.libs.yaml.internal.utils;

import java.util.Map;

public final class ClassUtils {

    /**
     * Map.of refuses null lookups, so toWrapper(null) throws NullPointerException. void.class maps
     * to Void.class like the other primitives.
     */
    private static final Map<Class<?>, Class<?>> WRAPPER_MAP = Map.of(
            boolean.class, Boolean.class,
            byte.class, Byte.class,
            char.class, Character.class,
            short.class, Short.class,
            int.class, Integer.class,
            long.class, Long.class,
            float.class, Float.class,
            double.class, Double.class,
            void.class, Void.class
    );

    /**
     * @param primitiveClass A primitive class such as int.class.
     *
     * @return The wrapper class such as Integer.class, or the given class when it is no primitive.
     */
    public static Class<?> toWrapper(Class<?> primitiveClass) {
        return WRAPPER_MAP.getOrDefault(primitiveClass, primitiveClass);
    }

    private ClassUtils() {
        // Thrown even when the constructor is reached by reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
