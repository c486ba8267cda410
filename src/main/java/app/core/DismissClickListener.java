package app.core;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * Stateless, so one shared instance serves all dialogs.
     */
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
