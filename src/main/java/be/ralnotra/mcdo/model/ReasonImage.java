/*
 * Names the images a reason can show, each with a numeric code.
 */
package be.ralnotra.mcdo.model;

public enum ReasonImage {

    OTHER(0),
    PARTY(1),
    HIGHFIVE(2),
    MEGAPHONE(3),
    METAL(4);
    private int code;

    ReasonImage(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Codes outside 0 to 4 return null, so callers must handle a missing image.
     */
    public static ReasonImage lookup(int code) {
        switch (code) {
            case 0:
                return OTHER;
            case 1:
                return PARTY;
            case 2:
                return HIGHFIVE;
            case 3:
                return MEGAPHONE;
            case 4:
                return METAL;
        }
        return null;
    }
}
