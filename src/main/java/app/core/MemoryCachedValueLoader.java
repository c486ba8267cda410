/*
 * Keeps the value handed to setCached in a plain instance field and returns it from getCached, so
 * the cached value lasts only as long as this loader object.
 */
package app.core;

public final class MemoryCachedValueLoader<T> extends CachedValueLoader<T> {

    private T value;

    public MemoryCachedValueLoader() {
        this((byte) 0);
    }

    private MemoryCachedValueLoader(byte b) {
        super((byte) 0);
    }

    @Override
    protected final T getCached() {
        return value;
    }

    @Override
    protected final void setCached(T value) {
        this.value = value;
    }

}
