/*
 * Reacts to points or credits being won by having its view show the won screen and then set the
 * matching text, but only while the view reports it is added; otherwise the event is dropped. It
 * also carries the content URI for home slider rows.
 */
package app.core;

import android.net.Uri;
import android.provider.BaseColumns;

import kotlin.jvm.internal.Intrinsics;

public final class HomeSliderPresenter implements WonContract.WonPresenter {

    public static final class HomeSliderContract implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.HomeSliderContentProvider/homeSliders");
    }

    private final WonContract.WonView view;

    public HomeSliderPresenter(WonContract.WonView view) {
        // Fails at construction on a null view, so the handlers can call it without null checks.
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.view = view;
    }

    @Override
    public final void onWonPoints() {
        if (view.isAdded()) {
            view.showWonScreen();
            view.setWonPointsText();
        }
    }

    @Override
    public final void onWonCredits() {
        if (view.isAdded()) {
            view.showWonScreen();
            view.setWonCreditsText();
        }
    }
}
