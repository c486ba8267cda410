/*
 * Sends the "register_message" local broadcast when the dialog button is pressed, which
 * TabHostFragment's registerReceiver handles by clearing the child back stack and redrawing the
 * tab.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class RegisterSuccessDialogListener implements DialogInterface.OnClickListener {

    private TabHostFragment fragment;
    
    RegisterSuccessDialogListener(TabHostFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button leads to the same broadcast.
        LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent("register_message"));
    }
}
