/*
 * A stateless Kotlin Sequence with one shared instance, whose iterator is Kotlin's empty iterator,
 * so iterating it yields nothing.
 */
package app.core;

import java.util.Iterator;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

final class EmptySequence implements Sequence {

    public static final EmptySequence EMPTY = new EmptySequence();

    private EmptySequence() {
        super();
    }

    @Override
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
