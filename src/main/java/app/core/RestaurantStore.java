/*
 * Binds a web service client to the restaurants endpoint, adding no calls.
 */
package app.core;

import android.content.Context;

public final class RestaurantStore extends AbstractWebService {

    public RestaurantStore(Context context) {
        super(context, Endpoints.RESTAURANTS);
    }
}
