/*
 * Empty class with only a public no-argument constructor.
 */
package app.core;

class Base {
    public Base() {
    }
}
