/*
 * Gson adapter that writes a Day as the number from getCode and reads it back with
 * Day.lookupFromCode, so both directions go through the enum's own code table.
 */
package app.core;

import be.ralnotra.mcdo.enumeration.Day;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/** A Day travels as its code, 1 (SUNDAY) to 7 (SATURDAY). */
public final class DayAdapter implements JsonSerializer<Day>, JsonDeserializer<Day> {

    @Override
    public JsonElement serialize(Day src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public Day deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Gson's getAsInt also parses a string primitive, so both 3 and "3" reach lookupFromCode
        // as 3.
        return Day.lookupFromCode(json.getAsInt());
    }
}
