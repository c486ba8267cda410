package app.core;

/**
 * Marker interface with no members: the source JsonParser.parse reads from, which may be empty.
 */
public interface JsonSource {
}
