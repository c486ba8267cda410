/*
 * Converts a map with string keys and values of any type into an org.json JSONObject. toJson walks
 * the entries and passes each value to toJsonValue. toJsonValue recurses through collections,
 * arrays and nested maps, and a nested map goes back through toJson. The instance fields take no
 * part in the conversion, because both conversion methods are static.
 */
package app.core;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMapper
{
    private String tag;

    private int major, minor;

    public JsonMapper() {
    }

    public JsonMapper(String tag, int major, int minor) {
        this.tag = tag;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Handles values case by case. Null becomes JSONObject.NULL, and JSON arrays, JSON objects and
     * NULL pass through unchanged. Collections and arrays become a JSONArray, converted element by
     * element in order. Maps go through toJson. Boxed primitives and strings stay as they are, and
     * any other object becomes its toString text.
     */
    private static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;

        }

        if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }

        if (value.equals(JSONObject.NULL)) {
            return value;
        }

        try {
            if (value instanceof Collection<?>) {
                JSONArray result = new JSONArray();
                for (Object o : (Collection<?>) value) {
                    result.put(toJsonValue(o));
                }

                return result;
            }

            if (value.getClass().isArray()) {
                int length = Array.getLength(value);
                JSONArray result = new JSONArray();
                for (int i = 0; i < length; ++i) {
                    result.put(toJsonValue(Array.get(value, i)));
                }

                return result;
            }

            if (value instanceof Map<?, ?>) {
                return toJson((Map<String, ?>) value);
            }

            if (value instanceof Boolean || value instanceof Byte || value instanceof Character || value instanceof Double
                    || value instanceof Float || value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof String) {
                return value;
            }

            return value.toString();
        } catch (Exception e) {
            return JSONObject.NULL;
        }
    }

    /**
     * Example: a map of "a" to the list [1, 2] and "b" to null becomes {"a":[1,2],"b":null},
     * because null is turned into JSONObject.NULL instead of being dropped.
     */
    public static JSONObject toJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();

        for (Map.Entry<String, ?> e : map.entrySet()) {
            Object value = toJsonValue(e.getValue());
            try {
                json.put(e.getKey(), value);

            } catch (JSONException exception) {
                // entries that cannot be stored are skipped
            }
        }

        return json;
    }
}
