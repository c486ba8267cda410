/*
 * Static byte helpers: a bounds check for an offset and count within a size, byte-order swaps for
 * short and int, an undeclared rethrow of any Throwable, and a range comparison of two byte
 * arrays.
 */
package app.core;

import java.nio.charset.Charset;

public final class ByteUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative if either value is negative, because the sign bit survives it; size -
        // offset is compared instead of offset + byteCount, so large values cannot overflow. For
        // example, size 10, offset 4, byteCount 7 throws because 6 < 7.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", Long.valueOf (size), Long.valueOf(offset), Long.valueOf(byteCount)));
        }
    }

    public static short reverseBytes(short value) {
        int unsigned = value & 65535;
        // For example, 0x1234 becomes 0x3412.
        return ((short)((((unsigned & 255) << 8) | (unsigned >>> 8 & 255))));
    }

    public static int reverseBytes(int value) {
        // For example, 0x11223344 becomes 0x44332211.
        return ((0xFF000000 & value) >>> 24 | (16711680 & value) >>> 8 | (65280 & value) << 8 | (value & 255) << 24);
    }

    public static void sneakyThrow(Throwable throwable) {
        // With RuntimeException as the type argument, the compiler treats the throw as unchecked,
        // so callers need no throws clause.
        ByteUtil.<RuntimeException>sneakyThrow2(throwable);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow2(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static boolean arrayRangeEquals(byte[] first, int firstOffset, byte[] second, int secondOffset, int byteCount) {
        boolean equal = false;
        int i;
        // A byteCount of 0 or less skips the loop and returns true.
        for(i = 0; i < byteCount; ++i) {
            if(first[i + firstOffset] != second[i + secondOffset]) {
                return equal;
            }
        }

        return true;
    }
}
