/*
 * Gson serializer that writes each Date as a yyyy-MM-dd string in the default time zone, dropping
 * the time of day.
 */
package app.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serializes {@link Date} values to JSON as yyyy-MM-dd strings.
 *
 */
public final class DateSerializer implements JsonSerializer<Date> {
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // A new SimpleDateFormat per call avoids sharing one instance, which is not thread-safe,
        // across serializations.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return new JsonPrimitive(format.format(src));
    }
}
