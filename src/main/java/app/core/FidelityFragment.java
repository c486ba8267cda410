package app.core;

import android.support.v4.app.Fragment;

import be.ralnotra.mcdo.startup.ui.GeneralStartupActivity;

/** The last start-up step: once shown, it hands the flow back to the start-up activity. */
public final class FidelityFragment extends Fragment {

    public GeneralStartupActivity startupActivity;

    public interface Listener {
        void onStateChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        startupActivity.onStateChanged();
    }
}
