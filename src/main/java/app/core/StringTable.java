/*
 * Builds 29 public interned strings once, while the class initializes, by calling decodeString on
 * successive slices of keyTable mixed with keySeed and a per-string key char. The static block
 * must assign stateIndex, keyTable and keySeed before any decode call, because decodeString reads
 * all three. decodeString and the static block share callCounter and stateIndex, and the parity of
 * these counters picks which per-character formula and step size apply.
 */
package app.core;

public abstract class StringTable {
    /**
     * Rewritten by decodeString as (stateIndex + 83) % 128 and then (stateIndex + 25) % 128, so it
     * stays in 0..127; the static block reads it after the last decode call.
     */
    private static int callCounter = 0;
    /**
     * Its parity decides decodeString's branch; with the value 1 set below, 1 + 25 = 26 is even,
     * so the per-character branch is the one that steps i by one.
     */
    private static int stateIndex;
    private static char[] keyTable;
    private static long keySeed;
    public static String decodedString01;
    public static String decodedString02;
    public static String decodedString03;
    public static String decodedString04;
    public static String decodedString05;
    public static String decodedString06;
    public static String decodedString07;
    public static String decodedString08;
    public static String decodedString09;
    public static String decodedString10;
    public static String decodedString11;
    public static String decodedString12;
    public static String decodedString13;
    public static String decodedString14;
    public static String decodedString15;
    public static String decodedString16;
    public static String decodedString17;
    public static String decodedString18;
    public static String decodedString19;
    public static String decodedString20;
    public static String decodedString21;
    public static String decodedString22;
    public static String decodedString23;
    public static String decodedString24;
    public static String decodedString25;
    public static String decodedString26;
    public static String decodedString27;
    public static String decodedString28;
    public static String decodedString29;

    static {
        stateIndex = 1;
        keyTable = new char[]{};
        keySeed = 866850691568930921L;
        // Each call reads `length` chars from offset `seed`, so the first covers offsets 12..66
        // and the next starts at 67; intern() makes equal contents share one String instance.
        decodedString01 = decodeString(12, 55, (char) 0).intern();
        decodedString02 = decodeString(67, 53, '\u2d70').intern();
        decodedString03 = decodeString(120, 50, (char) 0).intern();
        decodedString04 = decodeString(170, 54, (char) 0).intern();
        decodedString05 = decodeString(224, 56, '\uec32').intern();
        decodedString06 = decodeString(280, 53, (char) 0).intern();
        decodedString07 = decodeString(333, 49, (char) 0).intern();
        decodedString08 = decodeString(439, 55, (char) 0).intern();
        decodedString09 = decodeString(494, 60, (char) 0).intern();
        decodedString10 = decodeString(554, 53, (char) 0).intern();
        decodedString11 = decodeString(663, 52, '\u0a8c').intern();
        decodedString12 = decodeString(715, 57, (char) 0).intern();
        decodedString13 = decodeString(772, 60, '\ubf46').intern();
        decodedString14 = decodeString(832, 49, '\u6c7b').intern();
        decodedString15 = decodeString(881, 57, (char) 0).intern();
        decodedString16 = decodeString(938, 63, (char) 0).intern();
        decodedString17 = decodeString(1001, 63, (char) 0).intern();
        decodedString18 = decodeString(1064, 60, '\u43a7').intern();
        decodedString19 = decodeString(1124, 61, '\u3755').intern();
        decodedString20 = decodeString(1185, 59, (char) 0).intern();
        decodedString21 = decodeString(1244, 57, '\u0514').intern();
        decodedString22 = decodeString(1301, 58, (char) 0).intern();
        decodedString23 = decodeString(1359, 62, (char) 0).intern();
        decodedString24 = decodeString(1421, 64, '\ub855').intern();
        decodedString25 = decodeString(1485, 52, '\ub27c').intern();
        decodedString26 = decodeString(1537, 54, (char) 0).intern();
        decodedString27 = decodeString(1591, 58, (char) 0).intern();
        decodedString28 = decodeString(1649, 63, '\u6fbc').intern();
        decodedString29 = decodeString(1712, 53, (char) 0).intern();
        // After the final decode, callCounter holds 26, so n = 95, stateIndex becomes 95, and 95
        // is odd, which selects case 18 and just breaks.
        int n = callCounter + 69;
        stateIndex = n % 128;
        switch (n % 2 == 0 ? 23 : 18) {
            case 18:
                break;
            default: {
                int n2 = ((Object[]) null).length;
                break;
            }
        }
    }

    // Decodes `length` chars from keyTable starting at `seed`, mixed with keySeed and `key`.
    private static String decodeString(int seed, int length, char key) {
        int n = 2 % 2;
        n = stateIndex + 83;
        // Kept in 0..127 by the modulo so the shared counter cannot grow between calls.
        callCounter = n % 128;
        char[] decodedChars = n % 2 != 0 ? new char[length] : new char[length];
        int i = 2 % 2;
        // The index starts at 0, since 2 % 2 is 0, and each pass writes exactly one slot of
        // decodedChars.
        while (i < length) {
            n = stateIndex + 25;
            callCounter = n % 128;
            if (n % 2 != 0) {
                // Odd branch: shifts the offset right by i, multiplies by key and advances i by
                // 52, so it fills at most every 52nd slot.
                decodedChars[i] = (char) (int) ((keyTable[seed >>> i] ^ i - keySeed) * key);
                i += 52;
            } else {
                // Even branch: XOR mixes in a long, and the casts keep only its low 16 bits as a
                // char.
                decodedChars[i] = (char) (int) (keyTable[seed + i] ^ i * keySeed ^ key);
                ++i;
            }
        }
        return new String(decodedChars);
    }
}
