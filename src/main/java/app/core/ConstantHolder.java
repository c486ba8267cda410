/*
 * Final class with one eagerly created shared instance that nothing else can construct.
 */
package app.core;

public final class ConstantHolder {
    public static final ConstantHolder instance = new ConstantHolder();

    private ConstantHolder() {
    }
}
