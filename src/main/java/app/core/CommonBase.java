/*
 * Adds nothing to EmptyEntity and is the base of PlatformBase in the class chain.
 */
package app.core;

class CommonBase extends EmptyEntity {
    public CommonBase() {
    }
}
