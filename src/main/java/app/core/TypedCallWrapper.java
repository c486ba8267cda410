package app.core;

/**
 * Holds a delegate, label and path fixed at construction. apply sends its argument to
 * getConverter() and returns the result as is.
 */
public final class TypedCallWrapper extends BaseCall {
    private final Converter2 delegate;
    private final String label;
    private final String path;

    public TypedCallWrapper(Converter2 delegate, String label, String path) {
        this.delegate = delegate;
        this.label = label;
        this.path = path;
    }

    @Override
    public final Converter2 getDelegate() {
        return this.delegate;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final String getPath() {
        return this.path;
    }

    @Override
    public final Object apply(Object obj) {
        return getConverter().convert(obj);
    }
}
