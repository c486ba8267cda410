/*
 * Forwards reading, timeout and closing to another BufferSource, so a subclass can override read
 * to observe or alter data while everything else passes straight through.
 */
package app.core;

import java.io.InterruptedIOException;

import okio.Buffer;
import okio.Timeout;

public abstract class DelegatingSource implements BufferSource {
    private final BufferSource delegate;

    public DelegatingSource(BufferSource delegate) {
        // Rejecting null here lets every later call forward without a check.
        if (delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = delegate;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws InterruptedIOException {
        return this.delegate.read(sink, byteCount);
    }

    @Override
    public final Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public void close() {
        this.delegate.close();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.delegate.toString() + ")";
    }
}
