/*
 * Dialog click listener built with a home fragment; its handler does nothing, so the button only
 * dismisses the dialog.
 */
package app.core;

import android.content.DialogInterface;

final class DialogNoOpListener implements DialogInterface.OnClickListener {
   private HomeFragment fragment;

   DialogNoOpListener(HomeFragment fragment) {
      this.fragment = fragment;
   }

   @Override public final void onClick(DialogInterface dialog, int which) {
   }
}
