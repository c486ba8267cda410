package app.core;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one list row per Restaurant in the public restaurants list, which starts empty. Each
 * row shows the name, a formatted address, an open or closed icon, and a delivery label whose
 * clicks go to the OnDeliveryClickListener given at construction. The location field is stored but
 * not read within this class.
 */
public final class RestaurantAdapter extends BaseAdapter {

    public Location location;
    public List<Restaurant> restaurants;
    public MainApplication context;
    OnDeliveryClickListener listener;

    @Override
    public final Object getItem(int i) {
        return this.restaurants.get(i);
    }

    public RestaurantAdapter(Context context, Location location, OnDeliveryClickListener listener) {
        super();
        // The cast requires a MainApplication; passing an Activity or any other Context throws
        // ClassCastException.
        this.context = (MainApplication) context;
        this.location = location;
        this.restaurants = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return this.restaurants.size();
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewGroup restaurantView;
        // A recycled view is reused as is; the icon and the delivery label's visibility are set on
        // both branches of their checks, so a row does not keep the previous restaurant's icon or
        // label visibility.
        if (view == null) {
            // Inflating with a null parent means layout parameters declared on the layout's root
            // are not applied.
            restaurantView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.item_restaurant, null);
        } else {
            restaurantView = (ViewGroup) view;
        }

        final Restaurant restaurant = this.restaurants.get(i);

        TextView restaurantTextView = restaurantView.findViewById(R.id.item_restaurant_name);
        restaurantTextView.setText(restaurant.getName());
        TextView adressTextView = restaurantView.findViewById(R.id.item_restaurant_address);
        // Joins address, zip and locality, e.g. "Main St 5", "1000" and "Town" become "Main St 5,
        // 1000 Town".
        adressTextView.setText(new StringBuilder().append(restaurant.getAddress()).append(", ").append(restaurant.getZip()).append(" ").append(restaurant.getLocality()).toString());
        ImageView isOpenImageView = restaurantView.findViewById(R.id.item_restaurant_isopen);

        if (restaurant.isOpen()) {
            isOpenImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.open_icon));
        } else {
            isOpenImageView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.close_icon));
        }

        TextView isDeliveryAvailableTextView = restaurantView.findViewById(R.id.item_restaurant_isdelivery_available);

        if (restaurant.isDeliveryAvailable()) {
            isDeliveryAvailableTextView.setVisibility(View.VISIBLE);
            // A fresh listener replaces any earlier one and captures this position's restaurant,
            // so a click on a recycled row reports the restaurant it now shows.
            isDeliveryAvailableTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RestaurantAdapter.this.listener.onDeliveryClick(restaurant);
                }
            });
        } else {
            isDeliveryAvailableTextView.setVisibility(View.GONE);
        }

        return restaurantView;
    }

    public interface OnDeliveryClickListener {
        void onDeliveryClick(Restaurant restaurant);
    }
}
