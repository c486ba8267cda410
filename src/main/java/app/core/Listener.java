package app.core;

/**
 * Marker interface with no members: what ListenerRegistry and PromoRequester keep.
 */
public interface Listener {
}
