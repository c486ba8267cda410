/*
 * Holds placeholder, a shared String constant whose value is null.
 */
package app.core;

public final class EmptyStrings {
    public static final String placeholder = null;
}
