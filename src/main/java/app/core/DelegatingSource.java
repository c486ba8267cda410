package app.core;

import java.io.InterruptedIOException;

public abstract class DelegatingSource implements Source2 {
    private final Source2 delegate;

    public DelegatingSource(Source2 delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = delegate;
    }

    @Override
    public long readInto(DataBuffer sink, long byteCount) throws InterruptedIOException {
        return this.delegate.readInto(sink, byteCount);
    }

    @Override
    public final SourceTimeout getTimeout() {
        return this.delegate.getTimeout();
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
