/*
 * Wraps the header row built by RestaurantPromoAdapter.createHeaderViewHolder; bindHeader then
 * sets its text.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class HeaderViewHolder extends RecyclerView.ViewHolder {
    // Private Properties
    private RestaurantPromoAdapter adapter;

    HeaderViewHolder(RestaurantPromoAdapter owner, View itemView) {
        super(itemView);
        this.adapter = owner;
    }
}
