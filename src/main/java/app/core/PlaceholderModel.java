/*
 * Declares a final, member-less subclass of MapUtils that adds nothing to what it inherits.
 */
package app.core;

public final class PlaceholderModel extends MapUtils {
}
