package app.core;

/**
 * The cached value lives in a plain field: null until set and gone with the instance.
 */
public final class ValueHolder2<T> extends CachedValueLoader<T> {

    private T value;

    public ValueHolder2() {
        this((byte) 0);
    }

    private ValueHolder2(byte b) {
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
