package app.core;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

/**
 * Singleton with a private constructor. Every iterator call returns the same shared empty
 * iterator.
 */
final class EmptyIterable implements Sequence {

    public static final EmptyIterable EMPTY = new EmptyIterable();

    private EmptyIterable() {
        super();
    }

    @Override
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
