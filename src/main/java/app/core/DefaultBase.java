/*
 * Subclass of ListUtils that adds nothing and inherits all of its members.
 */
package app.core;

public class DefaultBase extends ListUtils {
}
