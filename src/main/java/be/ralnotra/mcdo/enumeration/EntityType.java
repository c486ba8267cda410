/*
 * Gives each entity kind a short code of one or two letters and maps a code back to its kind. The
 * reverse lookup matches exactly and is case-sensitive, and returns null for an unknown or null
 * code.
 */
package be.ralnotra.mcdo.enumeration;

public enum EntityType {
    NEWS("N"),
    PRODUCT("F"),
    PRODUCT_GROUP("G"),
    PROMOTION("P"),
    RESTAURANT("R"),
    RESTAURANT_SERVICE("S"),
    TEXT("T"),
    SPLASH("C"),
    BEACON("B"),
    FIDELITY_CARD_TEMPLATES("A"),
    HOME_SLIDER("H"),
    SPECIAL_PROMOTION("SP"),
    CAMPAIGN("CA")
    ;

    private String code;

    EntityType(final String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    /**
     * Returns the code, so SPECIAL_PROMOTION prints as "SP" when concatenated.
     */
    @Override
    public final String toString() {
        return code;
    }

    public static EntityType lookupFromCode(final String code) {
        for (final EntityType entityType : EntityType.values()) {
            if (entityType.getCode().equals(code)) {
                return entityType;
            }
        }

        return null;
    }
}
