package app.core;

/**
 * Settings read from JSON.
 */
public final class JsonModel {

    /** Marker class with no members: the result of JsonParser.parse and DataSource2.load. */
    public static final class JsonResult {
    }
}
