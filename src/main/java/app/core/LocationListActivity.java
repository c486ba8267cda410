package app.core;

/**
 * The restaurants with promotions, as McdoMainActivity opens them from its location list entry; the same
 * screen as RestaurantListActivity.
 */
public class LocationListActivity extends RestaurantListActivity {
}
