package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database SDK, which is not served here: a small working
 * database held in memory, for this process only, starting empty. It keeps a tree of values
 * (maps, strings, booleans, whole and decimal numbers; a list is kept as a map of its indexes) and tells the child listeners of each
 * location which of its direct children were added, changed or removed by a write.
 * Nothing is sent to or read from a server.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree. A write builds a new tree, so a tree once read is never changed. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized String nextPushKey() {
        // Time first, then a counter, so keys are unique and sort in the order they were made.
        return String.format("-%013d%06d", System.currentTimeMillis(), ++pushCount);
    }

    synchronized Object read(List<String> path) {
        return valueAt(root, path);
    }

    /** Applies every write (path to new value, null removes) as one change, then tells the listeners. */
    synchronized void write(Map<List<String>, Object> writes) {
        Object oldRoot = root;
        for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
            root = with(root, write.getKey(), 0, normalize(write.getValue()));
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            fireChildEvents(registration, valueAt(oldRoot, registration.path), valueAt(root, registration.path));
        }
    }

    synchronized void addChildListener(List<String> path, ChildEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        // A new listener first hears of every child that is already there.
        fireChildEvents(registration, null, valueAt(root, path));
    }

    synchronized void removeChildListener(List<String> path, ChildEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.path.equals(path)) registrations.remove(registration);
        }
    }

    private void fireChildEvents(Registration registration, Object oldValue, Object newValue) {
        Map<String, Object> oldChildren = children(oldValue), newChildren = children(newValue);
        for (Map.Entry<String, Object> old : oldChildren.entrySet()) {
            if (!newChildren.containsKey(old.getKey()) && registrations.contains(registration)) {
                registration.listener.onChildRemoved(snapshot(registration.path, old.getKey(), old.getValue()));
            }
        }
        String previousKey = null;
        for (Map.Entry<String, Object> child : newChildren.entrySet()) {
            Object old = oldChildren.get(child.getKey());
            DataSnapshot snapshot = snapshot(registration.path, child.getKey(), child.getValue());
            if (registrations.contains(registration)) {
                if (old == null) registration.listener.onChildAdded(snapshot, previousKey);
                else if (!old.equals(child.getValue())) registration.listener.onChildChanged(snapshot, previousKey);
            }
            previousKey = child.getKey();
        }
    }

    static DataSnapshot snapshot(List<String> parent, String key, Object value) {
        List<String> path = new ArrayList<>(parent);
        path.add(key);
        return new DataSnapshot(path, value);
    }

    /** The keys of a path string such as "a/b". */
    static List<String> keys(String pathString) {
        List<String> keys = new ArrayList<>();
        for (String key : pathString.split("/")) if (!key.isEmpty()) keys.add(key);
        return keys;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            node = children(node).get(key);
        }
        return node;
    }

    /** The tree with value at path; a node left with no children is removed, as the server does. */
    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(children(node));
        Object child = with(copy.get(path.get(index)), path, index + 1, value);
        if (child == null) copy.remove(path.get(index));
        else copy.put(path.get(index), child);
        return copy.isEmpty() ? null : copy;
    }

    /** Stores values as the server would hand them back: whole numbers as Long, others as Double. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            // A list is kept as a map keyed by its indexes, "0", "1", ...
            Map<String, Object> map = new TreeMap<>();
            for (int i = 0; i < ((List<?>) value).size(); i++) map.put(String.valueOf(i), ((List<?>) value).get(i));
            return normalize(map);
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (value instanceof Double || value instanceof Float) {
                return number == Math.rint(number) && Math.abs(number) < 1e15 ? (Object) (long) number : (Object) number;
            }
            return ((Number) value).longValue();
        }
        throw new IllegalArgumentException("Values of type " + value.getClass().getName() + " can't be stored");
    }

    private static class Registration {
        final List<String> path;
        final ChildEventListener listener;

        Registration(List<String> path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
