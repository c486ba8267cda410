/*
 * Lists restaurants in one RecyclerView, nearby ones first and the rest after. The view type,
 * header id and header text are all chosen by whether a position falls below
 * nearbyRestaurants.size(). Both row kinds show name, address and open state. Nearby rows also
 * count how many promotions list the restaurant's id, and hide the count when there are none. Taps
 * on either row kind report the bound restaurant id to a single RestaurantClickListener.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.Restaurant;

import java.util.Iterator;
import java.util.List;

public final class RestaurantPromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemAdapter
{
    // View Types
    private final int restaurantViewType = 1;
    private final int promoViewType = 2;

    // Private Properties
    private RestaurantClickListener listener;

    /**
     * Both types inflate restaurant_item and only the holder class differs; an unknown type
     * returns null.
     */
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(application).inflate(R.layout.restaurant_item, parent, false);

        switch (viewType) {
            case restaurantViewType:
                return new RestaurantViewHolder(view, listener);

            case promoViewType:
                return new OtherRestaurantViewHolder(view, listener);

            default:
                return null;
        }
    }

    public final void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // handle view types
        switch (viewType) {
            case restaurantViewType: {
                // The holder class matches because onCreateViewHolder built it from the same view
                // type.
                RestaurantViewHolder viewHolder = (RestaurantViewHolder) holder;

                // data
                Restaurant r = nearbyRestaurants.get(position);

                // content
                viewHolder.restaurantId = r.getId();
                viewHolder.nameView.setText(r.getName());
                viewHolder.addressView.setText(r.getAddress() + ", " + r.getZip() + " " + r.getLocality());

                if (r.isOpen()) {
                    viewHolder.statusIcon.setImageDrawable(application.getResources().getDrawable(R.drawable.location_open));
                }
                else {
                    viewHolder.statusIcon.setImageDrawable(application.getResources().getDrawable(R.drawable.location_closed));
                }

                // content (promo count)
                viewHolder.promoContainer.setVisibility(View.VISIBLE);
                // The container was made visible just above because a recycled row may have hidden
                // it for a restaurant with no promotions.
                int promotionCount = 0;

                // Counts every promotion whose restaurant list contains this id, skipping
                // promotions with a null list. For example, 3 promotions of which 2 list the id
                // show "2".
                Iterator<Promotion> iter = this.promotions.iterator();
                Promotion p;

                // loop through all promotions
                while (iter.hasNext()) {
                    p = iter.next();

                    // case: promotion has our restaurant
                    if ((p.getRestaurants() != null) && p.getRestaurants().contains(r.getId())) {
                        ++promotionCount;
                    }
                }

                // case: has promotions
                if (promotionCount > 0) {
                    viewHolder.promoCountView.setText(String.valueOf(promotionCount));
                }

                // case: no promotions
                else {
                    // Hiding the whole container leaves no stale count from a previous binding.
                    viewHolder.promoContainer.setVisibility(View.GONE);
                }
            }
            break;

            case promoViewType: {
                // Positions after the nearby list are offset by its size: with 4 nearby
                // restaurants, position 5 reads otherRestaurants.get(1). These rows show no
                // promotion count.
                OtherRestaurantViewHolder viewHolder = (OtherRestaurantViewHolder) holder;

                // data
                Restaurant r = otherRestaurants.get(position - nearbyRestaurants.size());

                // content
                viewHolder.restaurantId = r.getId();
                viewHolder.nameView.setText(r.getName());
                viewHolder.addressView.setText(r.getAddress() + ", " + r.getZip() + " " + r.getLocality());

                if (r.isOpen()) {
                    viewHolder.statusIcon.setImageDrawable(application.getResources().getDrawable(R.drawable.location_open));
                }
                else {
                    viewHolder.statusIcon.setImageDrawable(application.getResources().getDrawable(R.drawable.location_closed));
                }
            }
            break;
        }
    }

    /**
     * Must be a MainApplication; used for inflating views and loading resources.
     */
    private MainApplication application;
    /**
     * Read only when binding nearby rows, to count promotions per restaurant.
     */
    public List<Promotion> promotions;
    public List<Restaurant> nearbyRestaurants;
    public List<Restaurant> otherRestaurants;

    // Interfaces
    public interface RestaurantClickListener {
        /**
         * Receives the restaurantId stored on the holder during its last bind.
         */
        void onItemClick(int restaurantId);
    }

    // Con-/Destructor
    public RestaurantPromoAdapter(Context context, List<Restaurant> nearbyRestaurants, List<Restaurant> otherRestaurants, List<Promotion> promotions, RestaurantClickListener listener) {
        // The context must be a MainApplication, else ClassCastException.
        this.application = ((MainApplication) context);
        this.listener = listener;

        // The lists are kept by reference; the adapter reads them on every count and bind.
        this.nearbyRestaurants = nearbyRestaurants;
        this.otherRestaurants = otherRestaurants;
        this.promotions = promotions;
    }

    // Public Classes
    public final class RestaurantViewHolder extends ViewHolder implements View.OnClickListener {
        // Public Properties
        TextView nameView;
        TextView addressView;
        ImageView statusIcon;
        LinearLayout promoContainer;
        TextView promoCountView;

        /**
         * Set in onBindViewHolder and read on tap, so a recycled holder reports the restaurant it
         * currently shows.
         */
        int restaurantId;

        // Private Properties
        private RestaurantClickListener listener;
        private RestaurantPromoAdapter adapter;

        /**
         * Looks up the views once and makes the holder its own click handler for the whole row.
         */
        public RestaurantViewHolder(View view, RestaurantClickListener listener) {
            super(view);

            // properties
            this.adapter = RestaurantPromoAdapter.this;
            this.listener = listener;

            // bindings
            nameView = (TextView)view.findViewById(R.id.nameText);
            addressView = (TextView)view.findViewById(R.id.addressText);
            statusIcon = (ImageView)view.findViewById(R.id.statusIcon);
            promoContainer = (LinearLayout)view.findViewById(R.id.promoContainer);
            promoCountView = (TextView)view.findViewById(R.id.promoCountText);

            // click
            view.setOnClickListener(this);
        }

        // Public Functions
        public final void onClick(View view) {
            listener.onItemClick(restaurantId);
        }
    }

    /**
     * Uses the same layout as RestaurantViewHolder but binds only name, address and status; the
     * promotion count views are not looked up.
     */
    public final class OtherRestaurantViewHolder extends ViewHolder implements View.OnClickListener {
        // Public Properties
        TextView nameView;
        TextView addressView;
        ImageView statusIcon;

        int restaurantId;

        // Private Properties
        private RestaurantClickListener listener;
        private RestaurantPromoAdapter adapter;

        public OtherRestaurantViewHolder(View view, RestaurantClickListener listener) {
            super(view);

            // properties
            this.adapter = RestaurantPromoAdapter.this;
            this.listener = listener;

            // bindings
            nameView = (TextView)view.findViewById(R.id.nameText);
            addressView = (TextView)view.findViewById(R.id.addressText);
            statusIcon = (ImageView)view.findViewById(R.id.statusIcon);

            // click
            view.setOnClickListener(this);
        }

        // Public Functions
        public final void onClick(View view) {
            listener.onItemClick(restaurantId);
        }
    }

    /**
     * Splits at nearbyRestaurants.size(): with 4 nearby restaurants, positions 0 to 3 are type 1
     * and position 4 onward is type 2.
     */
    public final int getItemViewType(int position) {
        if (position < nearbyRestaurants.size()) {
            return restaurantViewType;
        }
        else {
            return promoViewType;
        }
    }

    /**
     * With no nearby restaurants every row gets -1; otherwise nearby rows get 0 and the others get
     * 1.
     */
    public final long getHeaderId(int position) {
        if (nearbyRestaurants.size() == 0) {
            return -1;
        }
        else if (position < nearbyRestaurants.size()) {
            return 0;
        }
        else {
            return 1;
        }
    }

    /**
     * Counts the two lists back to back, as they are indexed in onBindViewHolder.
     */
    public final int getItemCount() {
        return nearbyRestaurants.size() + otherRestaurants.size();
    }

    /**
     * Inflates the header layout and wraps it in a HeaderViewHolder for bindHeader to fill.
     */
    public final ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promo_packet_item_header, parent, false);
        return new HeaderViewHolder(this, view);
    }

    /**
     * Uses the same split as getItemViewType to pick the nearby or all-restaurants header text.
     */
    public final void bindHeader(ViewHolder holder, int position) {
        TextView textView = (TextView)holder.itemView.findViewById(R.id.headerText);

        if (position < nearbyRestaurants.size()) {
            textView.setText(application.getString(R.string.restaurants_packet_header_nearby));
        }
        else {
            textView.setText(application.getString(R.string.restaurants_packet_header_all));
        }
    }
}
