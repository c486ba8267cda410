package app.core;

/**
 * Marker interface with no members: a request made by PromoRequester.
 */
public interface Call {
}
