/*
 * Contract for an object that records dependencies, lists them, and reports whether they are met.
 */
package app.core;

import java.util.Collection;

public interface Dependent<T> {
    void addDependency(T t);

    Collection<T> getDependencies();

    boolean areDependenciesMet();
}
