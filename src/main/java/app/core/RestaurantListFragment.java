/*
 * Fragment that shows restaurants in a list sorted by the device's last known location and opens a
 * restaurant when a row is tapped. onCreateView builds the RestaurantAdapter and wires the list; a
 * delivery tap shows a confirmation dialog. LocalityTask gathers distinct localities off the main
 * thread, then feeds them to the search box, whose SearchEditorListener re-sorts the adapter's
 * list. The hosting Activity must implement Navigator; it is held only between onAttach and
 * onDetach.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.Restaurant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RestaurantListFragment extends Fragment implements RestaurantAdapter.OnDeliveryClickListener, AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    Navigator listener;
    RestaurantAdapter adapter;
    /**
     * Its contentView is used as a ListView here and by SearchEditorListener to scroll back to the
     * top.
     */
    InflatedContainerView listHolder;

    @Override
    @SuppressLint({"NewApi"})
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurant_list, null);
        Analytics.sendEvent(this.getActivity(), "restaurants", "viewList", null);
        this.listHolder = (InflatedContainerView)view.findViewById(R.id.restaurant_list_holder);
        LocationManager locationManager = (LocationManager)this.getActivity().getSystemService("location");
        Location location;
        // A result of 0 means PERMISSION_GRANTED; without that permission no location is read and
        // the adapter gets null.
        if(ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
            // The passive provider returns a cached fix without starting any location request, and
            // it can still be null.
            location = locationManager.getLastKnownLocation("passive");
        } else {
            location = null;
        }

        this.adapter = new RestaurantAdapter(this.getActivity().getApplicationContext(), location, this);
        ((ListView)this.listHolder.contentView).setAdapter(this.adapter);
        ((ListView)this.listHolder.contentView).setOnItemClickListener(this);
        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // An Activity that does not implement Navigator makes this cast throw ClassCastException
        // when the fragment attaches.
        this.listener = (Navigator)activity;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public final void onDeliveryClick(Restaurant restaurant) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(R.string.delivery_dialog_message);
        // The positive button gets its own listener carrying the chosen restaurant, while the
        // cancel button reuses this fragment's empty onClick.
        builder.setPositiveButton(R.string.delivery_dialog_confirm, new RestaurantConfirmListener(this, restaurant));
        builder.setNegativeButton(R.string.delivery_dialog_cancel, this);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes adapter.restaurants directly; SearchEditorListener sorts that
        // same list in place.
        Entity entity = this.adapter.restaurants.get(position);
        RestaurantLauncher.launch(this.getContext(), entity.getId());
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Collects the distinct localities of all restaurants in the background, then sets them as
     * suggestions in the search box and hooks up the locate button.
     */
    final class LocalityTask extends AsyncTask implements View.OnClickListener {
        /**
         * SearchEditorListener reaches the fragment's adapter, list holder and activity through
         * this field.
         */
        final RestaurantListFragment fragment = RestaurantListFragment.this;

        private LocalityTask() {
        }

        /**
         * The byte argument is unused and only selects this constructor, which delegates to the
         * private one.
         */
        LocalityTask(byte marker) {
            this();
        }

        @Override
        public final void onClick(View view) {
            RestaurantListFragment.this.listener.navigateTo(1);
        }

        @Override
        protected final Object doInBackground(Object ... params) {
            RestaurantSource source = null;
            // When the fragment is no longer added, getActivity may be null, so no source is read
            // and the task yields null.
            if(RestaurantListFragment.this.isAdded()) {
                MainApplication app = (MainApplication)RestaurantListFragment.this.getActivity().getApplicationContext();
                source = app.restaurantSource;
            }

            if(source == null) {
                return null;
            } else {
                ArrayList localities = new ArrayList();
                Iterator iterator = source.getAllRestaurants().iterator();

                while(iterator.hasNext()) {
                    Restaurant restaurant = (Restaurant)iterator.next();
                    // contains keeps each locality once, in the order first met; restaurants in A,
                    // B, A give the list A, B.
                    if(!localities.contains(restaurant.getLocality())) {
                        localities.add(restaurant.getLocality());
                    }
                }

                return localities;
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            List localities = (List)result;
            super.onPostExecute(localities);
            // The fragment's view may have been destroyed while the task ran, and a null result
            // means no source was found, so the UI is only wired when both are present.
            if(RestaurantListFragment.this.getView() != null && localities != null) {
                AutoCompleteTextView searchView = (AutoCompleteTextView)RestaurantListFragment.this.getView().findViewById(R.id.autoCompleteTextView);
                ArrayAdapter localityAdapter = new ArrayAdapter(RestaurantListFragment.this.getActivity().getApplicationContext(), R.layout.item_locality, localities);
                searchView.setAdapter(localityAdapter);
                searchView.setOnEditorActionListener(new SearchEditorListener(this, searchView));
                ImageView button = (ImageView)RestaurantListFragment.this.getView().findViewById(R.id.locate_button);
                // Tapping the locate button calls onClick above, which asks the Navigator to go to
                // target 1.
                button.setOnClickListener(this);
            }
        }
    }

    public interface Navigator {
        void navigateTo(int target);
    }
}
