/*
 * Declares a closeable source whose read takes an okio Buffer and a byte count and returns a long,
 * with a Timeout.
 */
package app.core;

import java.io.Closeable;
import java.io.InterruptedIOException;

import okio.Buffer;
import okio.Timeout;

public interface BufferSource extends Closeable {
    @Override
    void close();

    long read(Buffer sink, long byteCount) throws InterruptedIOException;

    Timeout timeout();
}
