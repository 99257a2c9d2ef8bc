/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging copy of the data at one
 * path of FirebaseDatabase's in-memory tree (see there).
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String part : path.split("/")) {
            Object child = snapshot.value instanceof Map ? ((Map<?, ?>) snapshot.value).get(part) : null;
            snapshot = new DataSnapshot(part, child);
        }
        return snapshot;
    }

    /** The stored value, a Map for a node with children, or null where nothing is stored. */
    public Object getValue() {
        // Numbers come back exactly as written, so an Integer stays an Integer, where Firebase
        // returns whole numbers as Long.
        return value;
    }

    /** A new T whose fields are set from the children of the same names. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : valueType.getDeclaredFields()) {
                Object child = child(field.getName()).getValue();
                // A child of another type, such as a Long for an int field, is skipped and the
                // field keeps its default. Private fields are filled here too. Firebase maps only
                // public fields and bean properties, converts numbers, and throws
                // DatabaseException on a mismatch.
                if (field.getType().isInstance(child)) {
                    field.setAccessible(true);
                    field.set(object, child);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make " + valueType.getName(), e);
        }
    }

    /** The children in the server's order: integer keys first, by number, then the others. */
    public Iterable<DataSnapshot> getChildren() {
        TreeMap<String, Object> ordered = new TreeMap<>((a, b) -> {
            Long x = asInteger(a);
            Long y = asInteger(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        });
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                ordered.put((String) entry.getKey(), entry.getValue());
            }
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : ordered.entrySet()) {
            children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    private static Long asInteger(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long number = Long.parseLong(key);
        return number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE ? number : null;
    }
}
