/*
 * Dialog button listener that, on any click, stores the code of the language it was built with
 * under the "newLanguage" key in the application's default shared preferences.
 */
package app.core;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import be.ralnotra.mcdo.enumeration.Language;

final class LanguageClickListener implements DialogInterface.OnClickListener {

    private ProfileFragment fragment;
    private Language language;

    LanguageClickListener(ProfileFragment fragment, Language lang) {
        this.fragment = fragment;
        this.language = lang;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit() writes synchronously and returns only after the value has been persisted.
        PreferenceManager.getDefaultSharedPreferences(((MainApplication) fragment.getActivity().getApplication()))
                .edit().putString("newLanguage", language.getCode()).commit();
    }
}
