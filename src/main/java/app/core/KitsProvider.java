/*
 * Declares a source that supplies a collection of SDK kits.
 */
package app.core;

import java.util.Collection;

public interface KitsProvider {
    Collection<? extends SdkKit> getKits();
}
