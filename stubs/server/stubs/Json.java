// Stand-in for the app's web service (not the real server): small helpers for reading request JSON with Gson.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Json {
    private Json() {
    }

    /** The string at key, or null when it is missing or JSON null. */
    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The number at key as an int, or fallback when it is missing or JSON null. */
    static int integer(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    /** The number at key as a long, or null when it is missing or JSON null. */
    static Long longOrNull(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsLong();
    }
}
