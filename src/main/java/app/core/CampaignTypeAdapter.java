/*
 * Gson adapter that writes an enum as its ordinal and reads it back by indexing the enum's
 * declared constants. Reordering the constants therefore changes what each number means.
 */
package app.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/** Campaign and participation types travel as their ordinal. */
public final class CampaignTypeAdapter implements JsonSerializer<Enum<?>>, JsonDeserializer<Enum<?>> {

    @Override
    public JsonElement serialize(Enum<?> src, Type typeOfSrc, JsonSerializationContext context) {
        // The third declared constant is written as 2.
        return new JsonPrimitive(src.ordinal());
    }

    @Override
    public Enum<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // typeOfT must be the enum class itself, and a number outside the constants' range throws.
        return (Enum<?>) ((Class<?>) typeOfT).getEnumConstants()[json.getAsInt()];
    }
}
