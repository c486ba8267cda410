/*
 * Labels where a registration came from, each with a fixed numeric code; the enum has no lookup
 * from a code back to a constant.
 */
package be.ralnotra.mcdo.model;

public  enum RegisterOrigin {
    MOBILE_PROMOTION(0),
    FIDELITY(1);

    private final int code;

    RegisterOrigin(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
