package app.core;

import android.view.View;

/**
 * Reads promoId at click time, so a rebound holder reports its current promotion, with the
 * adapter's restaurant id.
 */
final class PromoClickListener implements View.OnClickListener {
    private PromotionsAdapter adapter;
    private PromotionsAdapter.PromoViewHolder viewHolder;

    PromoClickListener(PromotionsAdapter owner, PromotionsAdapter.PromoViewHolder holder) {
        this.adapter = owner;
        this.viewHolder = holder;
    }

    public final void onClick(View view) {
        this.adapter.listener.onPromoSelected(this.viewHolder.promoId, this.adapter.restaurantId);
    }
}
