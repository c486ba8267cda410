package app.core;

import android.net.Uri;

import java.util.List;

/**
 * Handles URIs whose path starts with app/restaurant and passes the optional third segment on as
 * the restaurant code.
 */
public final class RestaurantUriHandler extends UriHandler {
    public RestaurantUriHandler(Listener listener) {
        super(listener);
    }

    @Override
    public final boolean handle(Uri uri) {
        // For example, /app/restaurant/1001 gives "1001" and /app/restaurant gives null.
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() >= 2 && "app".equals(pathSegments.get(0)) && "restaurant".equals(pathSegments.get(1))) {
            listener.openRestaurant(pathSegments.size() > 2 ? pathSegments.get(2) : null);
            return true;
        }
        return false;
    }
}
