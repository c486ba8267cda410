package app.core;

import android.net.Uri;

/**
 * Base of the deep-link handlers: each one checks a link's path and, when the path is its own,
 * tells the listener what to open.
 */
public abstract class UriHandler {
    protected final Listener listener;

    protected UriHandler(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns true when the link was this handler's and the listener was told.
     */
    public abstract boolean handle(Uri uri);

    /**
     * What a deep link can open on the main screen.
     */
    public interface Listener {
        void openHomeTab();

        void openGiftsTab();

        void openLocationList();

        void openRestaurant(String restaurantCode);
    }
}
