/*
 * Declares a single accessor that returns a File to use as a storage directory.
 */
package app.core;

import java.io.File;

public interface CacheDirectorySource {

    File getStorageDir();
}
