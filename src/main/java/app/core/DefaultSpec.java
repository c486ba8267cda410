/*
 * Subclass of Base that adds nothing.
 */
package app.core;

class DefaultSpec extends Base {
    public DefaultSpec() {
    }
}
