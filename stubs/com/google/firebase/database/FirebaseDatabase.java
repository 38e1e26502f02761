// Stand-in for Firebase Realtime Database, which is not served here: a small working database held
// in memory as a tree of values (nested maps with text leaves), seeded from stubs/data/database.json,
// the records a live database would hold.
package com.google.firebase.database;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Map<String, Object> root;

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/standin/database.json")) {
                String json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                instance = new FirebaseDatabase(toTree(new JSONObject(json)));
            } catch (Exception e) {
                throw new IllegalStateException("database seed unreadable", e);
            }
        }
        return instance;
    }

    private static Map<String, Object> toTree(JSONObject object) {
        Map<String, Object> node = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.opt(key);
            // Non-object leaves become text, so a JSON number, boolean or array reads back as a
            // String, whereas Firebase returns Long, Boolean or List.
            node.put(key, value instanceof JSONObject ? toTree((JSONObject) value) : String.valueOf(value));
        }
        return node;
    }

    /** The tree lives in memory only, so there is nothing to persist. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
