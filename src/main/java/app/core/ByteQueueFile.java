package app.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file of byte entries, each stored as its 4-byte length followed by its bytes.
 */
final class ByteQueueFile {
    private final RandomAccessFile file;
    private int usedBytes;

    /** Opens file, creating it if missing; entries already in it are kept. */
    ByteQueueFile(File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        this.usedBytes = (int) this.file.length();
    }

    /** Appends the first count bytes of data as one entry. */
    synchronized void add(byte[] data, int count) throws IOException {
        file.seek(usedBytes);
        file.writeInt(count);
        file.write(data, 0, count);
        usedBytes += 4 + count;
    }

    synchronized int usedBytes() {
        return usedBytes;
    }

    synchronized boolean isEmpty() {
        return usedBytes == 0;
    }

    synchronized void close() throws IOException {
        file.close();
    }
}
