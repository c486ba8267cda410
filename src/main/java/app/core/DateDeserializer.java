/*
 * Turns a JSON string into a Date by trying a full date-time pattern first and then a time-only
 * pattern.
 */
package app.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Deserializes `yyyy-MM-dd HH:mm:ss` format, falling back to `HH:mm`.
 */
public final class DateDeserializer implements JsonDeserializer {


    @Override
    public final Object deserialize(JsonElement json, Type typeOfT,
                            JsonDeserializationContext context) {
        return parseDate(json);
    }


    private static Date parseDate(JsonElement json) {
        // A new formatter per call keeps SimpleDateFormat's mutable state out of shared use.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return simpleDateFormat.parse(json.getAsString());
        } catch (ParseException e) {
            // Reached when the full pattern fails, as for "14:30", which then parses to that time
            // on the epoch day in the default time zone; a second failure returns null.
            SimpleDateFormat hoursFormat = new SimpleDateFormat("HH:mm");
            try {
                return hoursFormat.parse(json.getAsString());
            } catch (ParseException e1) {
                return null;
            }
        }
    }
}
