/*
 * Packs a vehicle record's JSON text into a fragment argument bundle and reads it back as a
 * JSONObject whose getString does not throw for a missing key.
 */
package app.features;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vehicle record that the spec tabs show. Its JSON text travels in the fragment's arguments,
 * which the framework hands back when it recreates the fragment after a rotation or a process
 * restore.
 */
final class SpecRecord {

    private SpecRecord() {
    }

    static Bundle arguments(String json) {
        Bundle arguments = new Bundle();
        // parse reads this same "json" key, so the two names must change together.
        arguments.putString("json", json);
        return arguments;
    }

    /**
     * A key that the record lacks reads as "null", as a JSON null does, so its row is hidden and
     * the keys after it are still read. Invalid JSON is only logged and leaves a plain empty
     * record, whose first read in onCreateView throws, so every row keeps its layout text.
     */
    static JSONObject parse(Bundle arguments) {
        try {
            return new JSONObject(arguments.getString("json")) {
                @Override
                public String getString(String name) {
                    return optString(name, "null");
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
            // This is not the lenient subclass above, so it keeps JSONObject's own getString.
            return new JSONObject();
        }
    }
}
