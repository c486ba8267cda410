/*
 * Positive-button handler for the details dialog: it closes the detail screen and opens
 * RedeemActivity with that screen's promotion and required score.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

final class RedeemDialogListener implements DialogInterface.OnClickListener {
   private PromotionDetailActivity activity;

   RedeemDialogListener(PromotionDetailActivity activity) {
      this.activity = activity;
   }

   @Override public final void onClick(DialogInterface dialog, int which) {
      activity.finish();
      Intent intent = new Intent(activity, RedeemActivity.class);
      // Reads the activity's package-private fields, which onCreate sets before the details button
      // is wired. finish only schedules closing, so the activity can still start the next screen.
      intent.putExtra("arg_promotion", activity.promotion);
      intent.putExtra("arg_required_score", activity.requiredScore);
      activity.startActivity(intent);
   }
}
