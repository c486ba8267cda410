/*
 * Negative-button listener for the promotion details dialog; its handler does nothing, so the
 * button only dismisses the dialog.
 */
package app.core;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
   private PromotionDetailActivity activity;

   CancelDialogListener(PromotionDetailActivity activity) {
      this.activity = activity;
   }

   @Override public final void onClick(DialogInterface dialog, int which) {
   }
}
