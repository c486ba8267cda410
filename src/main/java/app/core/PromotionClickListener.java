/*
 * Turns promotion list actions into screen launches from PromotionsActivity. Selecting opens
 * PromotionActivity for a result under request code 701, which PromotionsActivity.onActivityResult
 * checks, while activating opens PromotionDetailActivity2 without a result. Both pass promotion_id
 * and restaurant_id extras and use FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an already running
 * instance of the target forward instead of stacking a new one.
 */
package app.core;

import android.content.Intent;

final class PromotionClickListener implements PromotionsAdapter.PromoActionListener {

    private PromotionsActivity activity;

    PromotionClickListener(PromotionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPromoSelected(int promotionId, int restaurantId) {
        Intent promotionpagerActivity = new Intent(activity, PromotionActivity.class);
        promotionpagerActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        promotionpagerActivity.putExtra("promotion_id", promotionId);
        promotionpagerActivity.putExtra("restaurant_id", restaurantId);
        activity.startActivityForResult(promotionpagerActivity, 701);
    }

    @Override
    public final void onPromoActivated(int promotionId, int restaurantId) {
        Intent detailIntent = new Intent(activity, PromotionDetailActivity2.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        detailIntent.putExtra("promotion_id", promotionId);
        detailIntent.putExtra("restaurant_id", restaurantId);
        activity.startActivity(detailIntent);
    }
}
