package app.core;

import java.util.Iterator;

/**
 * Singleton with a private constructor. Every iterator call returns the same shared empty
 * iterator.
 */
final class EmptyIterable implements Source {

    public static final EmptyIterable EMPTY = new EmptyIterable();

    private EmptyIterable() {
        super();
    }

    @Override
    public final Iterator iterator() {
        return EmptyIterator.EMPTY;
    }
}
