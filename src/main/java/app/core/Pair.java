/*
 * Immutable, serializable pair of two values with null-safe value equality.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final java.lang.String toString() {
        // Renders as "(first, second)", for example "(1, x)".
        return "(" + this.first + ", " + this.second + ')';
    }

    @Override
    public final boolean equals(Object other) {
        // Returns true at once for the same object; otherwise it is equal only to another Pair
        // whose two components compare equal, with nulls allowed.
        return this != other ? other instanceof Pair && Intrinsics.areEqual(this.first, ((Pair) other).first) && Intrinsics.areEqual(this.second, ((Pair) other).second) : true;
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        // The hash is 31 times the first hash plus the second, with null counting as 0, so hashes
        // 1 and 2 give 33.
        int result = (first != null ? first.hashCode() : 0) * 31;
        Object second = this.second;
        return result + (second != null ? second.hashCode() : 0);
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

}
