package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The "initial points set" flag: true once the card holds the server's points. */
public final class PrefsHolder {

    public final Preferences preferences = new Preferences();

    public static final class Preferences {
        public final SharedPreferences sharedPreferences =
                MainApplication.getInstance().getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
    }

    public void markInitialPointsSet() {
        preferences.sharedPreferences.edit().putBoolean("initialPointsSet", true).commit();
    }

    /** A card made from the server's score holds the server's points. */
    public void save() {
        markInitialPointsSet();
    }
}
