/*
 * Hosts a two-tab ViewPager of restaurant list and map fragments and fills the list from the
 * application's restaurantSource in a background task. It also reacts to location fixes for
 * whichever view asked. onCreate builds the pager and posts the first load; onDataUpdated reloads
 * the same way, and RestaurantsLoadTask hands the result to the list adapter, sorted by distance,
 * and to the map. navigateTo stores a mode before requestLocation, and onLocationReceived reads
 * that mode to decide what the fix does. A restaurant id passed in the launching or a new intent
 * becomes the selected restaurant that the fragments read back.
 */
package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import be.ralnotra.mcdo.model.Restaurant;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RestaurantsActivity extends BaseActivity implements RestaurantMapFragment.MapHost, RestaurantListFragment.Navigator {
    /**
     * 0 until navigateTo runs, and only 1 (list) and 2 (map) have an effect in onLocationReceived.
     */
    private int mode;
    private RestaurantsPagerAdapter pagerAdapter;
    private Restaurant selectedRestaurant;
    /**
     * Starts as an empty set so getRestaurants never returns null before the first load; the
     * loaded set replaces it rather than being merged into it.
     */
    private Set<Restaurant> restaurants;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a screen view for the Restaurants screen on each creation.
        Analytics.init(this.getApplicationContext());
        Tracker tracker = Analytics.getTracker();
        tracker.setScreenName("Restaurants");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        setActivityTitle(R.string.title_ondemand);
        final View rootView = getLayoutInflater().inflate(R.layout.activity_restaurants, null);
        // The inflated layout is added into the base activity's layout_content frame before the
        // tab layout and pager are looked up.
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.layout_content);
        mainLayout.addView(rootView);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new RestaurantsPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setupWithViewPager(viewPager);
        restaurants = new HashSet<>();
        // Loaded once the pager has added its pages in the first layout, so the list is there to take them.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                loadRestaurants();
            }
        });
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            // A missing id defaults to -1 and is passed to getRestaurant as is.
            selectedRestaurant = ((MainApplication) getApplicationContext()).restaurantSource.getRestaurant(arguments.getInt("restaurantId", -1));
        }
        setLocationAware();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a selection the pager opens on its second page instead of the first.
        if (selectedRestaurant != null) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RestaurantSource restaurantSyncer = ((MainApplication) this.getApplicationContext()).restaurantSource;
        Bundle arguments = intent.getExtras();
        if (arguments != null) {
            // Android calls onNewIntent before onResume when an existing instance is reused, so
            // onResume then switches pages for the new selection; an intent without extras clears
            // it.
            selectedRestaurant = restaurantSyncer.getRestaurant(arguments.getInt("restaurantId", -1));
        } else {
            selectedRestaurant = null;
        }
    }

    @Override
    public final Set<Restaurant> getRestaurants() {
        return restaurants;
    }

    @Override
    public final Restaurant getSelectedRestaurant() {
        return selectedRestaurant;
    }

    @Override
    public final void navigateTo(int target) {
        // The mode must be stored before requesting, since the location callback reads it rather
        // than receiving the target.
        mode = target;
        requestLocation();
    }

    @Override
    protected final void onLocationReceived(@NonNull Location location) {
        // A fix arriving before the pager adapter exists is dropped.
        if (pagerAdapter != null) {
            switch (mode) {
                case 1:
                    RestaurantListFragment listFragment = pagerAdapter.listFragment;
                    // For the list, the fix is applied only when its view exists and the network
                    // is available: the keyboard is hidden and the adapter's restaurants are
                    // re-sorted by distance from the fix. The city from LocationUtils then goes
                    // into the search box and the list scrolls to its top.
                    if (listFragment.getView() != null) {
                        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) listFragment.getView().findViewById(R.id.autoCompleteTextView);
                        InputMethodManager iManager = (InputMethodManager) listFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        iManager.hideSoftInputFromWindow(listFragment.getView().getWindowToken(), 0);
                        if (NetworkUtils.isNetworkAvailable(listFragment.getActivity())) {
                            listFragment.adapter.location = location;
                            Collections.sort(listFragment.adapter.restaurants, new DistanceComparator(listFragment.adapter.location));
                            listFragment.adapter.notifyDataSetChanged();
                            String city = LocationUtils.getCityFromLocation(listFragment.adapter.context, location);
                            if (autoCompleteTextView != null) {
                                autoCompleteTextView.setText(city);
                                autoCompleteTextView.clearFocus();
                                ((ListView) listFragment.listHolder.contentView).setSelection(0);
                            }
                        }
                    }
                    break;
                case 2:
                    RestaurantMapFragment mapFragment = pagerAdapter.mapFragment;
                    // The map camera moves to the fix at zoom level 12 only when fine location is
                    // granted and the map is ready.
                    if (ContextCompat.checkSelfPermission(mapFragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (mapFragment.map != null) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12);
                            mapFragment.map.moveCamera(cameraUpdate);
                        }
                    }

            }
        }
    }

    @Override
    protected final void onLocationError(int feedbackType) {
        String message;
        // Codes 1 and 3 share the no-network message; codes outside 0 to 4 show nothing.
        switch (feedbackType) {
            case 0:
                message = getString(R.string.feedback_error_auth);
                FileRollOverTask.showErrorDialog(this, message, null, null);
                return;
            case 1:
                message = getString(R.string.feedback_error_no_network);
                FileRollOverTask.showErrorDialog(this, message, null, null);
                return;
            case 2:
                message = getString(R.string.feedback_error_system);
                FileRollOverTask.showErrorDialog(this, message, null, null);
                return;
            case 3:
                message = getString(R.string.feedback_error_no_network);
                FileRollOverTask.showErrorDialog(this, message, null, null);
                return;
            case 4:
                message = getString(R.string.feedback_error_location);
                FileRollOverTask.showErrorDialog(this, message, null, null);
                return;
        }

    }

    private void loadRestaurants() {
        // From Honeycomb on, the task runs on the thread pool rather than the default serial
        // executor, so it does not wait behind other queued AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new RestaurantsLoadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new RestaurantsLoadTask(getApplicationContext()).execute();
        }
    }

    @Override
    protected final void onDataUpdated(int requestCode) {
        // Only request code 104 triggers a reload; other codes are ignored here.
        if (requestCode == 104) {
            loadRestaurants();
        }
    }

    @Override
    protected final void onDataFailed(int requestCode) {
        if (requestCode == 104) {
            // On failure the empty-list view is hidden so that only the error view shows.
            pagerAdapter.listFragment.listHolder.emptyView.setVisibility(View.GONE);
            showErrorView();
        }

    }

    /**
     * Reads all restaurants on a worker thread and applies them on the UI thread, touching each
     * fragment only when it exists and, for the list, only when it is added.
     */
    final class RestaurantsLoadTask extends AsyncTask {
        private Context context;

        public RestaurantsLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The context must be the MainApplication, as passed from loadRestaurants; a null
            // source yields null, which leaves the previous set and the views untouched.
            RestaurantSource syncer = ((MainApplication) context).restaurantSource;
            if (syncer == null) {
                return null;
            }
            return syncer.getAllRestaurants();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Set<Restaurant> restaurants = (Set<Restaurant>) result;
            super.onPostExecute(restaurants);
            if (restaurants != null) {
                RestaurantsActivity.this.restaurants = restaurants;
                if (pagerAdapter != null) {
                    RestaurantListFragment listFragment = pagerAdapter.listFragment;
                    if (listFragment != null) {
                        if (listFragment.isAdded()) {
                            if (restaurants != null && restaurants.size() > 0) {
                                listFragment.listHolder.emptyView.setVisibility(View.GONE);
                                if (listFragment.adapter != null) {
                                    // Copies the set into an array-backed list, which sorts in
                                    // place but has a fixed size, then orders it by distance from
                                    // the adapter's current location.
                                    listFragment.adapter.restaurants = Arrays.asList(restaurants.toArray(new Restaurant[restaurants.size()]));
                                    Collections.sort(listFragment.adapter.restaurants, new DistanceComparator(listFragment.adapter.location));
                                    listFragment.adapter.notifyDataSetChanged();
                                }
                                // A LocalityTask from the list fragment is then started, on the
                                // thread pool from Honeycomb on.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    (listFragment.new LocalityTask((byte) 0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    (listFragment.new LocalityTask((byte) 0)).execute();
                                }
                            } else {
                                // An empty result shows the empty view only when ActionTracker
                                // reports up to date; otherwise, with a network,
                                // ActionTracker.track is called with code 2, and without one the
                                // empty view stays hidden.
                                if (ActionTracker.isUpToDate()) {
                                    if (listFragment.listHolder != null) {
                                        listFragment.listHolder.emptyView.setVisibility(View.VISIBLE);
                                    }
                                } else if (NetworkUtils.isNetworkAvailable(listFragment.getActivity().getApplicationContext())) {
                                    ActionTracker.track(listFragment.getActivity(), 2);
                                } else if (listFragment.listHolder != null) {
                                    listFragment.listHolder.emptyView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    if (pagerAdapter.mapFragment != null) {
                        RestaurantMapFragment mapFragment = pagerAdapter.mapFragment;
                        if (mapFragment.getActivity() != null) {
                            // The map loads only when Google Play services report SUCCESS and the
                            // fragment is attached to an activity.
                            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mapFragment.getActivity()) == ConnectionResult.SUCCESS) {
                                mapFragment.loadMap();
                            }
                        }
                    }
                }
            }
        }
    }
}
