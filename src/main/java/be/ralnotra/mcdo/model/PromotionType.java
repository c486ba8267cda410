/*
 * Lists the promotion kinds with their numeric codes. Each code equals the constant's ordinal, so
 * Promotion's ordinal-based parcelling and these codes agree.
 */
package be.ralnotra.mcdo.model;

public enum PromotionType {
    REGULAR(0), FIDELITY(1), BEACON(2), SPECIAL(3), SPLASH(4), UNCHANGERS(5), SLOTMACHINE(6);

    int code;

    PromotionType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Unknown codes, including negatives and anything above 6, give null, so callers must check
     * the result.
     */
    public static PromotionType lookup(int code) {
        switch (code) {
            case 0:
                return REGULAR;
            case 1:
                return FIDELITY;
            case 2:
                return BEACON;
            case 3:
                return SPECIAL;
            case 4:
                return SPLASH;
            case 5:
                return UNCHANGERS;
            case 6:
                return SLOTMACHINE;
            default:
                return null;
        }
    }
}
