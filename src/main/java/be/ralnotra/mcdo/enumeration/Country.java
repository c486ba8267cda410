/*
 * Maps each supported country to a two-letter code and an Android string resource for its display
 * label. Lookups work both ways: from a code by exact, case-sensitive match, or from a label by
 * resolving every constant's label through a Context. Both lookups return null when nothing
 * matches.
 */
package be.ralnotra.mcdo.enumeration;

import android.content.Context;

import be.ralnotra.mcdo.R;

public enum Country {
    BELGIUM("BE", R.string.country_be),
    FRANCE("FR", R.string.country_fr),
    NETHERLANDS("NL", R.string.country_nl),
    LUXEMBOURG("LU", R.string.country_lu),
    GERMANY("DE", R.string.country_de);

    private String code;
    private int stringResId;

    Country(final String code, final int stringResId) {
        this.code = code;
        this.stringResId = stringResId;
    }

    public final String getCode() {
        return code;
    }

    public final int getStringResId() {
        return stringResId;
    }

    public final String getLabel(final Context context) {
        return context.getString(this.getStringResId());
    }

    /**
     * Returns the code rather than the constant name, so concatenation gives "BE" for BELGIUM, not
     * "BELGIUM".
     */
    @Override
    public final String toString() {
        return code;
    }

    public static Country lookupFromCode(final String code) {
        for (final Country country : Country.values()) {
            if (country.getCode().equals(code)) {
                return country;
            }
        }

        return null;
    }

    /**
     * Resolves each label in the Context's current locale, so a label only matches text produced
     * under that same locale.
     */
    public static Country lookupFromLabel(final Context context, final String label) {
        for (final Country country : Country.values()) {
            if (country.getLabel(context).equals(label)) {
                return country;
            }
        }

        return null;
    }
}
