/*
 * Gson serializer that writes a Gender as a JSON primitive holding its code; any non-Gender source
 * fails the cast with ClassCastException.
 */
package app.core;

import be.ralnotra.mcdo.enumeration.Gender;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class GenderSerializer implements JsonSerializer {
    @Override
    public final JsonElement serialize(Object source, Type type, JsonSerializationContext context) {
        Gender gender = (Gender)source;
        return new JsonPrimitive(gender.getCode());
    }
}
