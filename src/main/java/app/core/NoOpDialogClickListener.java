/*
 * Dialog click listener whose onClick takes no action for any dialog or button.
 */
package app.core;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    private HomeFragment owner;

    NoOpDialogClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}
