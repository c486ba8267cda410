package app.core;

/**
 * Marker class with no members: the result ResultHandler receives.
 */
public final class ResultData {
}
