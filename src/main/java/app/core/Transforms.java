package app.core;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing used to build the install id.
 */
final class Transforms {

    static final class StringTransform {

        /** The MD5 digest of the UTF-8 bytes of value. */
        static byte[] prepare(String value) {
            try {
                return MessageDigest.getInstance("MD5").digest(value.getBytes(Charset.forName("UTF-8")));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The digest as lower-case hex, two characters a byte (32 for MD5). */
        static String finish(byte[] digest) {
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
    }
}
