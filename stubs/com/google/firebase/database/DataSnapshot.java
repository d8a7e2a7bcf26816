package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database SDK's DataSnapshot: the value at one location of
 * the in-memory database of {@link FirebaseDatabase}, as it was when the snapshot was taken.
 */
public class DataSnapshot {

    private final List<String> path;
    private final Object value;

    DataSnapshot(List<String> path, Object value) {
        this.path = path;
        this.value = value;
    }

    /** The last key of the location; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The value, with a number converted to the number type asked for; null where there is none. */
    public <T> T getValue(Class<T> type) {
        Object converted = value;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Long.class) converted = number.longValue();
            else if (type == Integer.class) converted = number.intValue();
            else if (type == Double.class) converted = number.doubleValue();
            else if (type == Float.class) converted = number.floatValue();
        }
        return type.cast(converted);
    }

    /** pathString may name several levels, as "a/b". */
    public DataSnapshot child(String pathString) {
        List<String> keys = FirebaseDatabase.keys(pathString);
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(keys);
        return new DataSnapshot(childPath, FirebaseDatabase.valueAt(value, keys));
    }

    public boolean hasChild(String pathString) {
        return child(pathString).exists();
    }

    /** The direct children, in the order of their keys. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : FirebaseDatabase.children(value).entrySet()) {
            children.add(FirebaseDatabase.snapshot(path, entry.getKey(), entry.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return FirebaseDatabase.children(value).size();
    }

    public boolean exists() {
        return value != null;
    }
}
