package app.core;

import android.support.v4.app.Fragment;

/** Base of the tab screens (home, my card, scan, feedback, profile). */
public abstract class BaseFragment extends Fragment {
}
