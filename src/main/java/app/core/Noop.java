/*
 * Final class with no members at all.
 */
package app.core;

public final class Noop {
}
