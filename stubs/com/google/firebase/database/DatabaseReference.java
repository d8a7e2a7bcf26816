package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database SDK's DatabaseReference: a location in the
 * in-memory database of {@link FirebaseDatabase}. Writes take effect at once, and their
 * listeners and completion listeners are called before the write returns.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /** pathString may name several levels, as "a/b". Keys may not hold '.', '#', '$', '[' or ']'. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : FirebaseDatabase.keys(pathString)) {
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid key: " + key + " (it may not contain '.', '#', '$', '[' or ']')");
            }
            childPath.add(key);
        }
        return new DatabaseReference(database, childPath);
    }

    /** A child location under a new unique key. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(Collections.singletonMap(path, value), listener);
    }

    public void updateChildren(Map<String, Object> update) {
        updateChildren(update, null);
    }

    /** Writes each key (which may be a path) of update below this location, as one change. */
    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(child(entry.getKey()).path, entry.getValue());
        }
        write(writes, listener);
    }

    public void removeValue() {
        setValue(null, null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    private void write(Map<List<String>, Object> writes, CompletionListener listener) {
        database.write(writes);
        if (listener != null) listener.onComplete(null, this);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(path, database.read(path)));
    }

    public interface CompletionListener {
        /** error is null when the write succeeded. */
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
