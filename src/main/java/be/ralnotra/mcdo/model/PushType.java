/*
 * Names the push notification kinds by numeric code; lookup turns a received code into a constant.
 */
package be.ralnotra.mcdo.model;

public enum PushType {

    REGULAR(0),
    BIRTHDAY_FIDELITY_POINTS(1),
    GODFATHER_FIDELITY_POINTS(2),
    BACK_OFFICE_FORM_FIDELITY_POINTS(3),
    /**
     * The trailing comma before the semicolon is legal Java and adds no constant.
     */
    BACK_OFFICE_FORM_FIDELITY_GIFTS(4),;

    private int code;

    PushType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Codes outside 0 to 4 fall out of the switch and return null rather than a default constant.
     */
    public static PushType lookup(int code) {
        switch (code) {
            case 0:
                return REGULAR;
            case 1:
                return BIRTHDAY_FIDELITY_POINTS;
            case 2:
                return GODFATHER_FIDELITY_POINTS;
            case 3:
                return BACK_OFFICE_FORM_FIDELITY_POINTS;
            case 4:
                return BACK_OFFICE_FORM_FIDELITY_GIFTS;
        }
        return null;
    }
}
