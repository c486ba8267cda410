/*
 * Holds HTTP-style headers as one flat array where each even index is a name and the next odd
 * index is its value, copied from a Builder's list when constructed. Lookups scan from the end, so
 * the last value added for a name wins, and names match without regard to case. Equality and
 * hashing compare the whole array in order, so the same headers in a different order are unequal.
 * The Builder edits its list directly, and its static check rejects null, empty or out-of-range
 * characters in names and values.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.internal.Util;
import okhttp3.internal.http.HttpDate;

public final class Headers {
    public final String[] namesAndValues;

    /**
     * The byte argument is ignored; it only gives outside code a route to the private constructor.
     */
    public Headers(Builder builder, byte b) {
        this(builder);
    }

    private Headers(Builder builder) {
        // toArray builds a new array, so later edits to the builder's list do not show up in this
        // instance.
        this.namesAndValues = builder.namesAndValues.toArray(new String[builder.namesAndValues.size()]);
    }

    public final String getValue(String name) {
        // Starts at the last name (length - 2) and steps back two at a time; with [A, 1, a, 2], a
        // lookup of "A" checks index 2 first and returns "2". An empty array or no match gives
        // null.
        for (int i = this.namesAndValues.length - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(this.namesAndValues[i])) {
                return this.namesAndValues[i + 1];
            }
        }
        return null;
    }

    public final Date getDate(String name) {
        String value = getValue(name);
        // Null when the header is missing; parsing is left to HttpDate.
        return value != null ? HttpDate.parse(value) : null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Headers) {
            return Arrays.equals(((Headers) other).namesAndValues, this.namesAndValues);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.namesAndValues);
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();
        int i = 0;
        int size = this.namesAndValues.length / 2;
        while (i < size) {
            result.append(this.namesAndValues[i * 2]).append(": ").append(this.namesAndValues[(i * 2) + 1]).append("\n");
            i++;
        }
        return result.toString();
    }

    public static final class Builder {
        public final List<String> namesAndValues = new ArrayList<>(20);

        public final Builder removeAll(String name) {
            // After a pair is removed the next pair slides into index i, so i steps back by two to
            // recheck that slot; with [X, 1, X, 2], index 0 is removed twice in a row.
            for (int i = 0; i < this.namesAndValues.size(); i += 2) {
                if (name.equalsIgnoreCase(this.namesAndValues.get(i))) {
                    this.namesAndValues.remove(i);
                    this.namesAndValues.remove(i);
                    i -= 2;
                }
            }
            return this;
        }

        static void checkNameAndValue(String name, String value) {
            int i;
            char c;
            if (name == null) {
                throw new NullPointerException("name == null");
            } else if (name.isEmpty()) {
                throw new IllegalArgumentException("name is empty");
            } else {
                int length = name.length();
                for (i = 0; i < length; i++) {
                    c = name.charAt(i);
                    // Only characters 0x20 through 0x7e pass; control characters, DEL and anything
                    // higher throw, with the character in hex and its index in the message.
                    if (c <= '\u001f' || c >= '\u007f') {
                        throw new IllegalArgumentException(Util.format("Unexpected char %#04x at %d in header name: %s", Integer.valueOf(c), Integer.valueOf(i), name));
                    }
                }
                // The value is checked only after the whole name has passed.
                if (value == null) {
                    throw new NullPointerException("value == null");
                } else {
                    length = value.length();
                    for (i = 0; i < length; i++) {
                        c = value.charAt(i);
                        if (c <= '\u001f' || c >= '\u007f') {
                            throw new IllegalArgumentException(Util.format("Unexpected char %#04x at %d in %s value: %s", Integer.valueOf(c), Integer.valueOf(i), name, value));
                        }
                    }
                }
            }
        }
    }
}
