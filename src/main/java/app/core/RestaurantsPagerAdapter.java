/*
 * Creates the list and map fragments once, with the adapter, and returns the same instances on
 * every call, so other code can reach them through the two fields. Position 0 is the list and any
 * other position is the map.
 */
package app.core;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of RestaurantsActivity: the restaurant list and the map.
 */
final class RestaurantsPagerAdapter extends FragmentPagerAdapter {
    final RestaurantListFragment listFragment = new RestaurantListFragment();
    final RestaurantMapFragment mapFragment = new RestaurantMapFragment();
    private final Context context;

    RestaurantsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? listFragment : mapFragment;
    }

    @Override
    public int getCount() {
        // This count of two must match the two cases that getItem and getPageTitle tell apart.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.restaurants_tab_list : R.string.restaurants_tab_map);
    }
}
