/*
 * Lists restaurants with promotions in two groups: restaurants named by current promotions, and
 * other restaurants with unexpired promotions sorted by DistanceComparator from the last passive
 * location. loadRestaurants builds both lists. It runs on each resume, and again once local
 * broadcasts have reported both sync results the activity waits for. The receiver is registered in
 * onResume and removed in onPause. Tapping a row, or arriving with a restaurant code extra that
 * matches a listed restaurant, opens PromotionsActivity with that restaurant's id.
 */
package app.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.Restaurant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RestaurantListActivity extends BaseActivity {
    private RestaurantPromoAdapter adapter;
    private TextView emptyView;
    private BroadcastReceiver syncReceiver;
    private RecyclerView recyclerView;
    /**
     * Taken from the launching intent and cleared once a load reaches the search for it, so later
     * reloads do not open that restaurant again.
     */
    private String restaurantCode = null;
    /**
     * Both flags are reset to false on each resume and afterwards only become true. Once both are
     * set, every further matching broadcast triggers another reload until the next resume.
     */
    private boolean restaurantsSynced = false;
    private boolean promotionsSynced = false;

    public RestaurantListActivity() {
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    // Result codes 107 and 112 each set their own flag, and a broadcast carrying
                    // neither leaves the state unchanged. The reload waits for both, in either
                    // order.
                    if (intent.getExtras().getInt("sync_result_item") == 107) {
                        restaurantsSynced = true;
                    }
                    if (intent.getExtras().getInt("sync_result_item") == 112) {
                        promotionsSynced = true;
                    }

                    if (restaurantsSynced && promotionsSynced) {
                        loadRestaurants();
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restaurantCode = getIntent().getStringExtra("extra_restaurant_code");

        // Inflated into the layout_content frame, so the list and empty views found below come
        // from this content.
        View content = getLayoutInflater().inflate(R.layout.activity_restaurant_list, null);
        ((FrameLayout) findViewById(R.id.layout_content)).addView(content);
        setActivityTitle(R.string.title_activity_restaurant);

        recyclerView = (RecyclerView) findViewById(R.id.restaurants);
        emptyView = (TextView) findViewById(R.id.empty_view);
    }

    private void loadRestaurants() {

        Location location = null;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without fine-location permission the location stays null and is still passed on to the
        // distance sort.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }

        // Available promotions decide the empty state and go to the adapter. The current promotion
        // set supplies the restaurants listed first.
        final List<Promotion> currentPromotions = ((MainApplication) getApplicationContext()).cacheManager.getAvailablePromotions();
        final Set<Promotion> allPromotions = ((MainApplication) getApplicationContext()).cacheManager.getCurrentPromotions();
        final RestaurantSource source = ((MainApplication) getApplicationContext()).restaurantSource;

        List<Restaurant> interestingRestaurants = new ArrayList<>();
        // Each restaurant named by a current promotion is added once. List.contains finds
        // duplicates, so Restaurant equality decides what counts as the same restaurant.
        // Promotions with a null or empty restaurant list add nothing.
        for (Promotion promotion : allPromotions) {
            if (promotion.getRestaurants() != null && promotion.getRestaurants().size() > 0) {
                for (Integer restaurantId : promotion.getRestaurants()) {
                    Restaurant res = source.getRestaurant(restaurantId);
                    if (!interestingRestaurants.contains(res)) {
                        interestingRestaurants.add(res);
                    }
                }
            }
        }

        final RestaurantListActivity self = this;

        // Everything already in interestingRestaurants is excluded, so no restaurant appears in
        // both lists.
        List<Restaurant> otherRestaurants = getNearbyRestaurants(location, interestingRestaurants);
        // The empty view shows only when there are no available promotions and no other
        // restaurants; interesting restaurants alone do not keep the list visible. Returning here
        // also leaves restaurantCode pending for the next load.
        if (currentPromotions.size() == 0 && (otherRestaurants == null || otherRestaurants.size() == 0)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Load all restaurants
            if (adapter == null) {
                // The adapter and its two item decorations are created only on the first load;
                // adding decorations on every load would stack them.
                adapter = new RestaurantPromoAdapter(getApplicationContext(), interestingRestaurants, otherRestaurants, currentPromotions,
                        new RestaurantPromoAdapter.RestaurantClickListener() {
                            @Override
                            public void onItemClick(int restaurantId) {
                                Intent intent = new Intent(self, PromotionsActivity.class);
                                intent.putExtra("restaurant_id", restaurantId);
                                startActivity(intent);
                            }
                        });
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
                recyclerView.addItemDecoration(new ListDividerDecoration(this));
            } else {
                // Later loads swap the three lists into the existing adapter and refresh it,
                // reusing the decorations already attached.
                adapter.nearbyRestaurants = interestingRestaurants;
                adapter.otherRestaurants = otherRestaurants;
                adapter.promotions = currentPromotions;
                adapter.notifyDataSetChanged();
            }
        }


        if (!TextUtils.isEmpty(restaurantCode)) {
            // Return directly to specific retaurant
            List<Restaurant> r = new ArrayList<>();
            // Other restaurants are searched before interesting ones. The first restaurant whose
            // code equals the extra wins, and only one PromotionsActivity is started.
            r.addAll(otherRestaurants);
            r.addAll(interestingRestaurants);
            for (Restaurant restaurant : r) {
                if (restaurantCode.equals(restaurant.getRestaurantCode())) {
                    Intent intent = new Intent(self, PromotionsActivity.class);
                    intent.putExtra("restaurant_id", restaurant.getId());
                    startActivity(intent);
                    break;
                }
            }
            // Cleared whether or not a match was found.
            restaurantCode = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows cached data at once, then clears the flags so the receiver waits for a fresh pair
        // of sync results before reloading.
        loadRestaurants();
        restaurantsSynced = false;
        promotionsSynced = false;
        // Registered here and removed in onPause, so broadcasts reach this activity only while it
        // is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter("be.ralnotra.mcdo.sync.SyncIntentService"));
        ActionTracker.track(getApplicationContext(), 4);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, or a second registration gets
        // each broadcast twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
    }

    /**
     * Active means an expiration date strictly after the current time, checked against every
     * promotion from getAllPromotions; the inner loop stops at the first match. Rejected entries
     * are dropped through the iterator while the set is walked. For example, a restaurant listed
     * only by a promotion that expired yesterday is dropped, as is one already in exclude.
     */
    private List<Restaurant> getNearbyRestaurants(Location best, List<Restaurant> exclude) {
        // keep only restaurants with an active promotion that are not excluded
        Set<Restaurant> all = ((MainApplication) getApplicationContext()).restaurantSource.getAllRestaurants();
        Set<Promotion> currentPromos = ((MainApplication) getApplicationContext()).cacheManager.getAllPromotions();

        Date now = new Date();
        Iterator<Restaurant> it = all.iterator();
        while (it.hasNext()) {
            Restaurant ref = it.next();
            boolean match = false;
            for (Promotion promo : currentPromos) {
                if (promo.getRestaurants().contains(ref.getId()) && promo.getExpirationDate().after(now)) {
                    match = true;
                    break;
                }
            }
            if (!match || exclude.contains(ref)) {
                it.remove();
            }
        }

        // The remaining set is copied into an array-backed list so it can be sorted. The result is
        // never null but may be empty.
        List<Restaurant> all2 = Arrays.asList(all.toArray(new Restaurant[all.size()]));
        Collections.sort(all2, new DistanceComparator(best));
        return all2;
    }

}
