package app.core;

import be.ralnotra.mcdo.R;

/** View ids of the layouts, by screen. */
public final class ViewIds {

    public static final class FirstTimeViewIds {
        public static final int btnRetry = R.id.btnRetry;
        public static final int tvError = R.id.tvError;
    }
}
