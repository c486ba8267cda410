/*
 * Gson adapter pairing EntityType with its string code. serialize writes getCode as a JSON
 * primitive, and deserialize reads the element as a string and resolves it with lookupFromCode.
 */
package app.core;

import be.ralnotra.mcdo.enumeration.EntityType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/** An EntityType travels as its code ("P", "R", ...). */
public final class EntityTypeAdapter implements JsonSerializer<EntityType>, JsonDeserializer<EntityType> {

    @Override
    public JsonElement serialize(EntityType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getCode());
    }

    @Override
    public EntityType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Gson's getAsString also accepts a numeric primitive, turning 5 into "5" before the
        // lookup.
        return EntityType.lookupFromCode(json.getAsString());
    }
}
