/*
 * Stand-in for Firebase Realtime Database (a server that can't be had here): a small working
 * in-memory tree of the values the app writes. Value listeners are called as the server calls
 * them, posted to the main looper: once with the current data when added, and again after each
 * write at, above or below their path, until they are removed.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private Object root;
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        // No FirebaseApp is needed here, whereas Firebase's getInstance throws when none is
        // initialised.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized String nextPushKey() {
        // time first, then a counter: later keys sort after earlier ones
        return String.format("-%013d%07d", System.currentTimeMillis(), ++pushCount);
    }

    synchronized void write(String path, Object value) {
        root = put(root, keys(path), 0, normalize(value));
        for (Map.Entry<String, ValueEventListener> entry : new ArrayList<>(listeners)) {
            String other = entry.getKey();
            // Every write at, above or below the path calls the listener again, even when its data
            // stays the same, where Firebase calls a value listener only when the data it sees
            // changes.
            if (path.equals(other) || isBelow(path, other) || isBelow(other, path)) {
                post(other, entry.getValue());
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(path, listener));
        post(path, listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        listeners.remove(new AbstractMap.SimpleEntry<>(path, listener));
    }

    private void post(String path, final ValueEventListener listener) {
        Object value = root;
        for (String key : keys(path)) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        final DataSnapshot snapshot = new DataSnapshot(DatabaseReference.lastKey(path), normalize(value));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    private static boolean isBelow(String path, String ancestor) {
        return ancestor.isEmpty() ? !path.isEmpty() : path.startsWith(ancestor + "/");
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A fresh copy: maps become nodes, null children are dropped, empty nodes are null. */
    private static Object normalize(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> node = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = normalize(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }
}
