package app.core;

import android.content.DialogInterface;

/**
 * Button listener that does nothing; tapping still dismisses the dialog.
 */
final class DialogNoOpListener implements DialogInterface.OnClickListener {
   private HomeFragment activity;

   DialogNoOpListener(HomeFragment activity) {
      this.activity = activity;
   }

   @Override public final void onClick(DialogInterface dialog, int which) {
   }
}
