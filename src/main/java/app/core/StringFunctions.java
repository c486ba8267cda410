/*
 * Adds no members; it offers StringSearch's static helpers under a final class.
 */
package app.core;

public final class StringFunctions extends StringSearch {
}
