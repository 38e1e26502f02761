// Stand-in for Firebase Realtime Database (see FirebaseDatabase): the value read at one path.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        // This uses one key only, whereas Firebase also walks a slash-separated path.
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(path) : null);
    }

    /** Text for a leaf, a map for a record, null where nothing is stored. */
    public Object getValue() {
        return value;
    }
}
