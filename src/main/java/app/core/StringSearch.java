/*
 * Finds the first '.' in text. String input goes straight to String.indexOf, and any other
 * CharSequence is scanned one character at a time.
 */
package app.core;

public class StringSearch extends PlatformBase {

    /** Returns the index of the first '.' at or after {@code startIndex}, or -1 if there is none. */
    public static final int indexOfDot(CharSequence text, int startIndex) {
        if (!(text instanceof String)) {
            char[] chars = {'.'};
            if (text instanceof String) {
                char c = chars[0];
                return ((String) text).indexOf(c, startIndex);
            }
            // A negative start is clamped to 0, which matches String.indexOf.
            if (startIndex < 0) {
                startIndex = 0;
            }
            int lastIndex = text.length() - 1;
            // If the start is past the end, or the text is empty so lastIndex is -1, nothing is
            // scanned and -1 is returned.
            if (startIndex <= lastIndex) {
                while (true) {
                    char charAt = text.charAt(startIndex);
                    boolean found = false;
                    for (char c : chars) {
                        if (c == charAt) {
                            found = true;
                            break;
                        }
                    }
                    // For "a.b" from 0, index 0 does not match and index 1 returns 1.
                    if (found) {
                        return startIndex;
                    }
                    // Stops after checking the last character, so "ab" from 0 checks indices 0 and
                    // 1 and then returns -1.
                    if (startIndex == lastIndex) {
                        return -1;
                    }
                    startIndex++;
                }
            }
            return -1;
        }
        // String.indexOf also returns -1 when the start lies beyond the end.
        return ((String) text).indexOf('.', startIndex);
    }
}
