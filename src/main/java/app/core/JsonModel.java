package app.core;

/**
 * Settings read from JSON.
 */
public final class JsonModel {

    /** Marker class with no members: the result of JsonParser.parse and SettingsLoader.load. */
    public static final class JsonResult {
    }
}
