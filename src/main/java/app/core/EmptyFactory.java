package app.core;

public class EmptyFactory {

    /**
     * Returns one shared instance for every T. The unchecked cast holds because it yields no
     * elements.
     */
    public static final <T> Source<T> empty() {
        return EmptyIterable.EMPTY;
    }
}
