package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import be.ralnotra.mcdo.model.Restaurant;

/**
 * The "order" button of the delivery dialog: delivery is ordered by phone, so it opens the dialer on the
 * restaurant's number.
 */
final class RestaurantConfirmListener implements DialogInterface.OnClickListener {
    private final RestaurantListFragment fragment;
    private final Restaurant restaurant;

    RestaurantConfirmListener(RestaurantListFragment fragment, Restaurant restaurant) {
        this.fragment = fragment;
        this.restaurant = restaurant;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + restaurant.getTelephone())));
    }
}
