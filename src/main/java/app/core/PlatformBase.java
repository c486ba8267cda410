/*
 * Empty subclass of CommonBase that StringSearch extends.
 */
package app.core;

public class PlatformBase extends CommonBase {
}
