/*
 * Runs a search when the user submits the locality box: it hides the keyboard, picks a reference
 * location, re-sorts the adapter's restaurants by distance to it and refreshes the list. A
 * restaurant whose locality matches the query is tried first, then a geocoded address; if neither
 * is found the location is cleared and a toast is shown. When a locality is found it replaces the
 * typed text, and the list is scrolled back to the first row.
 */
package app.core;

import android.location.Address;
import android.location.Location;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import be.ralnotra.mcdo.model.Restaurant;

import java.util.Collections;
import java.util.Iterator;

final class SearchEditorListener implements TextView.OnEditorActionListener {
    private RestaurantListFragment.LocalityTask task;
    private AutoCompleteTextView input;

    SearchEditorListener(RestaurantListFragment.LocalityTask task, AutoCompleteTextView input) {
        this.task = task;
        this.input = input;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The keyboard is hidden first so the refreshed list stays visible.
        InputMethodManager inputManager = (InputMethodManager)this.task.fragment.getActivity().getSystemService("input_method");
        inputManager.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
        RestaurantAdapter adapter = this.task.fragment.adapter;
        String query = view.getText().toString();
        String locality = null;
        Iterator iterator = adapter.restaurants.iterator();

        while(true) {
            // Prefer a restaurant whose locality starts with the query
            while(iterator.hasNext()) {
                Restaurant restaurant = (Restaurant)iterator.next();
                // The match is a case-insensitive prefix test, so the query "bru" matches the
                // locality "Brussels".
                if(restaurant.getLocality().toLowerCase().startsWith(query.toLowerCase())) {
                    adapter.location = restaurant.getLocation();
                    Collections.sort(adapter.restaurants, new DistanceComparator(adapter.location));
                    adapter.notifyDataSetChanged();
                    locality = restaurant.getLocality();
                    // Only the first matching restaurant in the list's current order is used.
                    break;
                }
            }

            // Otherwise look the query up as an address
            if(locality == null) {
                Address address = LocationUtils.getAddressFromName(adapter.context, query);
                if(address != null) {
                    Location location = new Location("ACMEFOOD");
                    location.setLongitude(address.getLongitude());
                    location.setLatitude(address.getLatitude());
                    adapter.location = location;
                    Collections.sort(adapter.restaurants, new DistanceComparator(adapter.location));
                    adapter.notifyDataSetChanged();
                    locality = address.getLocality();
                } else {
                    // Neither source gave a location, so the list is sorted with a null reference
                    // location before the toast is shown.
                    adapter.location = null;
                    Collections.sort(adapter.restaurants, new DistanceComparator(adapter.location));
                    adapter.notifyDataSetChanged();
                    Toast.makeText(adapter.context, adapter.context.getString(R.string.search_location_not_found), Toast.LENGTH_SHORT).show();
                }
            }

            if(locality != null) {
                // Showing the full locality name replaces a partial query such as "bru" with the
                // name the list was sorted by.
                this.input.setText(locality);
                this.input.clearFocus();
            }

            ((ListView)this.task.fragment.listHolder.contentView).setSelection(0);
            Analytics.sendEvent(this.task.fragment.getActivity(), "restaurants", "searchList", null);
            // Returning true marks the editor action as handled.
            return true;
        }
    }
}
