/*
 * Snapshots hold a copy of one tree node and map it to Java types on read; where this mapping
 * parts from the library is marked below.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Realtime Database's snapshot (see {@link FirebaseDatabase}): a copy of the
 * value at one location. Beans go in through their public getters and come out through their
 * public setters, as Firebase maps them.
 */
public class DataSnapshot {
    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    /**
     * Array-like nodes with keys 0, 1, 2 come back as maps here; the library returns them as a
     * List.
     */
    public Object getValue() {
        return copy(value);
    }

    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    public DataSnapshot child(String key) {
        Object child = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return new DataSnapshot(path.isEmpty() ? key : path + "/" + key, child);
    }

    public boolean exists() {
        return value != null;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            map.put((String) e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    /** The tree form of a value: Long, Double, String, Boolean or a map of these; null for nothing. */
    static Object toTreeValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) ((Number) value).longValue() : (Object) d;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), toTreeValue(e.getValue()));
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) value) {
                map.put("" + i++, toTreeValue(o));
            }
        } else {
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || m.getParameterCount() != 0
                        || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
                    continue;
                }
                try {
                    map.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1),
                            toTreeValue(m.invoke(value)));
                } catch (ReflectiveOperationException e) {
                    throw new DatabaseException("Could not serialize " + name, e);
                }
            }
        }
        map.values().removeIf(v -> v == null);
        return map.isEmpty() ? null : map;
    }

    private static Object convert(Object node, Class<?> type) {
        if (node == null || type == Object.class) {
            return copy(node);
        }
        if (type == String.class) {
            // Any non-string node is turned into text here, so a Long 5 reads as "5"; the library
            // throws a DatabaseException instead.
            return node instanceof String ? node : String.valueOf(node);
        }
        if (type == Long.class || type == long.class) {
            return ((Number) node).longValue();
        }
        if (type == Integer.class || type == int.class) {
            return ((Number) node).intValue();
        }
        if (type == Double.class || type == double.class) {
            return ((Number) node).doubleValue();
        }
        if (type == Boolean.class || type == boolean.class || Map.class.isAssignableFrom(type)) {
            return copy(node);
        }
        try {
            Object bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                String key = (String) e.getKey();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                // Only public setters are matched, and keys without one are skipped silently; the
                // library also fills public fields and logs a warning for such keys.
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                        m.invoke(bean, convert(e.getValue(), m.getParameterTypes()[0]));
                        break;
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new DatabaseException("Could not convert to " + type.getName(), e);
        }
    }
}
