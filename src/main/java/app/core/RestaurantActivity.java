/*
 * Looks up the restaurant for the restaurantId extra in the application's restaurant source and
 * closes at once if none is found. Otherwise it fills the address, phone, open state and weekly
 * hours, plus the names of the restaurant's services taken from the services provider. Its map
 * button sends the id back to RestaurantsActivity.
 */
package app.core;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Interval;
import be.ralnotra.mcdo.model.Restaurant;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One restaurant (extra restaurantId): its address and phone, whether it is open now, its opening hours and
 * services, and a button that shows it on the map of RestaurantsActivity.
 */
public class RestaurantActivity extends BaseActivity implements View.OnClickListener {
    private Restaurant restaurant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives id -1. When the lookup returns null, the activity finishes before
        // inflating anything, and the return keeps the code below from reading a null restaurant.
        restaurant = ((MainApplication) getApplicationContext()).restaurantSource.getRestaurant(getIntent().getIntExtra("restaurantId", -1));
        if (restaurant == null) {
            finish();
            return;
        }
        getLayoutInflater().inflate(R.layout.activity_restaurant, (ViewGroup) findViewById(R.id.layout_content));
        setTitle(restaurant.getName());
        ((TextView) findViewById(R.id.restaurant_address)).setText(restaurant.getAddress() + ", " + restaurant.getZip() + " " + restaurant.getLocality());
        ((TextView) findViewById(R.id.restaurant_phone)).setText(restaurant.getTelephone());
        ((TextView) findViewById(R.id.restaurant_open)).setText(restaurant.isOpen() ? R.string.restaurant_open : R.string.restaurant_closed);

        // Days are numbered like Calendar's (1 is Sunday), so the locale's weekday names index by code.
        String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
        // Times use the 24-hour clock. For example, a Monday interval from 7:00 to 22:00 becomes
        // "Monday 07:00 - 22:00" in an English locale, with one such line per interval.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        List<String> hours = new ArrayList<>();
        for (Interval interval : restaurant.getOpeningHours()) {
            hours.add(weekdays[interval.getDay().getCode()] + " " + time.format(interval.getFrom()) + " - " + time.format(interval.getTo()));
        }
        ((TextView) findViewById(R.id.restaurant_hours)).setText(TextUtils.join("\n", hours));

        List<String> services = new ArrayList<>();
        // Every service row is read but kept only if its id is among the restaurant's service ids,
        // so the names appear in the provider's order, joined by commas.
        Cursor cursor = getContentResolver().query(RestaurantServicesContract.CONTENT_URI, new String[]{"id", "name"}, null, null, null);
        while (cursor.moveToNext()) {
            if (restaurant.getRestaurantServices().contains(cursor.getInt(0))) {
                services.add(cursor.getString(1));
            }
        }
        cursor.close();
        ((TextView) findViewById(R.id.restaurant_services)).setText(TextUtils.join(", ", services));
        findViewById(R.id.restaurant_show_on_map).setOnClickListener(this);
    }

    /** Back to the restaurants, on the map with this restaurant in the middle. */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, RestaurantsActivity.class);
        // REORDER_TO_FRONT brings an existing RestaurantsActivity forward instead of stacking a
        // new one, and that instance receives the id through its new intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("restaurantId", restaurant.getId());
        startActivity(intent);
    }
}
