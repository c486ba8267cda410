package app.core;

import android.view.View;

/**
 * Reads promoId at click time, so a rebound holder activates its current promotion, with the
 * adapter's restaurant id.
 */
final class PromoActivateListener implements View.OnClickListener {
    private PromotionsAdapter adapter;
    private PromotionsAdapter.PromoViewHolder viewHolder;

    PromoActivateListener(PromotionsAdapter owner, PromotionsAdapter.PromoViewHolder holder) {
        this.adapter = owner;
        this.viewHolder = holder;
    }

    public final void onClick(View view) {
        this.adapter.listener.onPromoActivated(this.viewHolder.promoId, this.adapter.restaurantId);
    }
}
