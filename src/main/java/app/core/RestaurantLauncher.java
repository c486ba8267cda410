/*
 * Starts RestaurantActivity with the id in the restaurantId extra; that activity finishes right
 * away if no restaurant has this id.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the screen of one restaurant.
 */
final class RestaurantLauncher {

    static void launch(Context context, int restaurantId) {
        Intent intent = new Intent(context, RestaurantActivity.class);
        intent.putExtra("restaurantId", restaurantId);
        context.startActivity(intent);
    }
}
