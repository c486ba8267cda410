/*
 * Returns one shared empty Kotlin Sequence, usable as any element type.
 */
package app.core;

import kotlin.sequences.Sequence;

public class EmptyFactory {

    public static final <T> Sequence<T> empty() {
        return EmptySequence.EMPTY;
    }
}
