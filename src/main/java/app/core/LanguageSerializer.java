package app.core;

import be.ralnotra.mcdo.enumeration.Language;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Converts {@link Language} to json, just outputs String (code) rather than nested object
 *
 */
public final class LanguageSerializer implements JsonSerializer<Language> {

    @Override
    public JsonElement serialize(Language src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes the language as its code string instead of a nested object; src must not be null.
        return new JsonPrimitive(src.getCode());
    }
}
