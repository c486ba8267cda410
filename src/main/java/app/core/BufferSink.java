/*
 * Declares a closeable, flushable sink whose write takes an okio Buffer and a byte count, with a
 * Timeout; close may throw ProtocolException.
 */
package app.core;

import java.io.Closeable;
import java.io.Flushable;
import java.net.ProtocolException;

import okio.Buffer;
import okio.Timeout;

public interface BufferSink extends Closeable, Flushable {
    @Override
    void close() throws ProtocolException;

    @Override
    void flush();

    Timeout timeout();

    void write(Buffer source, long byteCount);
}
