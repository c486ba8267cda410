package app.core;

/**
 * Marker class with no members: one kit of the analytics SDK, as KitsProvider lists them.
 */
public abstract class SdkKit {
}
