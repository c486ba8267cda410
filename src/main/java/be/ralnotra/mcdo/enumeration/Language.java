/*
 * Tags three languages with one-letter codes, finds a constant again from its code, and gives each
 * a display name and a Locale.
 */
package be.ralnotra.mcdo.enumeration;

import android.content.Context;

import java.util.Locale;

public enum Language {
    DUTCH("N"),
    FRENCH("F"),
    ENGLISH("E");

    private String code;

    Language(final String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    /**
     * Only N and F have names; ENGLISH falls to the default branch and returns an empty string.
     */
    public final String getName(final Context context) {
        switch (this.getCode()) {
            case "N":
                return "Nederlands";
            case "F":
                return "Français";
            default:
                return "";
        }
    }

    @Override
    public final String toString() {
        return code;
    }

    public static Language lookupFromCode(final String code) {
        for (final Language language : Language.values()) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }

        return null;
    }

    /**
     * FRENCH yields a "fr" Locale; ENGLISH and every other value yield "nl". A null argument makes
     * the switch throw NullPointerException.
     */
    public static Locale getLocale(final Language language){
        switch (language){
            case FRENCH:
                return new Locale("fr");
            case ENGLISH:
            default:
                return new Locale("nl");
        }
    }
}
