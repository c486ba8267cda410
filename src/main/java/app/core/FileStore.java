/*
 * Contract for a byte store kept in files: check capacity, write bytes, roll over to a named file,
 * then list, delete or clear files.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface FileStore {
    boolean canStore(int size, int limit);

    void clear();

    int usedBytes();

    void rollOver(String name) throws IOException;

    List<File> getFiles();

    List<File> getTempFiles();

    boolean isEmpty();

    void deleteFiles(List<File> files);

    void writeBytes(byte[] bytes) throws IOException;
}
