/*
 * Lets the user pick Dutch or French. onCreateView logs a screen view and inflates the layout, and
 * onViewCreated wires both buttons to this fragment. onClick saves the choice, logs an analytics
 * event and notifies listener.
 */
package app.core;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import be.ralnotra.mcdo.enumeration.Language;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class LanguageSelectionFragment
        extends Fragment
        implements View.OnClickListener {
    @Nullable
    @Override public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Analytics is initialised before getTracker is used, on every view creation.
        Analytics.init(getActivity().getApplicationContext());
        Tracker mTracker = Analytics.getTracker();
        mTracker.setScreenName("Language-selection");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        return inflater.inflate(R.layout.fragment_language_selection, container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.dutchButton = (Button) this.getView().findViewById(R.id.dutchButton);
        this.dutchButton.setOnClickListener(this);
        this.frenchButton = (Button) this.getView().findViewById(R.id.frenchButton);
        this.frenchButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Buttons are matched by identity against the fields set in onViewCreated; any other view
        // is ignored.
        if (v == this.dutchButton) {
            this.saveLanguage(Language.DUTCH);
            Analytics.sendEvent(this.getActivity(), "languageSelection",
                    "clickLanguage", Language.DUTCH.getCode());
            // listener must be assigned before a button is clicked, since it is called without a
            // null check.
            listener.onLanguageSelected();
        } else if (v == this.frenchButton) {
            this.saveLanguage(Language.FRENCH);
            Analytics.sendEvent(this.getActivity(), "languageSelection",
                    "clickLanguage", Language.FRENCH.getCode());
            listener.onLanguageSelected();
        }
    }

    /**
     * Runs before the analytics event and the listener call, so the listener runs only after the
     * preference is written and MainApplication has been updated.
     */
    private void saveLanguage(Language language) {
        // commit writes synchronously, so the value is stored before syncLanguage and
        // setLanguageSelected run.
        PreferenceManager.getDefaultSharedPreferences((MainApplication) this.getActivity().getApplication())
                .edit()
                .putString("newLanguage", language.getCode())
                .commit();
        ((MainApplication) this.getActivity().getApplication())
                .syncLanguage();
        ((MainApplication) this.getActivity().getApplication())
                .setLanguageSelected();
    }

    private Button dutchButton;
    private Button frenchButton;

    // -- Callbacks

    public interface LanguageSelectionListener {
        void onLanguageSelected();
    }

    // -- Attributes

    public LanguageSelectionListener listener;

}
