/*
 * Maps each gender to the one-letter code returned by getCode, "M" or "F".
 */
package be.ralnotra.mcdo.enumeration;

public enum Gender {
    MALE("M"),
    FEMALE("F");

    private String code;

    Gender(final String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
