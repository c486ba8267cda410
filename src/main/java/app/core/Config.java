/*
 * Immutable holder for one integer, which is 1 by default.
 */
package app.core;

public final class Config {
    private final int value;

    public Config() {
        this(1);
    }

    public Config(int value) {
        this.value = value;
    }
}
