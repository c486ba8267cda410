/*
 * Serializes a value of type T into a byte array, allowing IOException.
 */
package app.core;

import java.io.IOException;

public interface BytesConverter<T> {
    byte[] toBytes(T value) throws IOException;
}
