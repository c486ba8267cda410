package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * OK on the "recovery started" registration error (201): the e-mail already has an account and the
 * server sent it a recovery code, so "account_recovery_message" closes the form and opens the code
 * dialog for that e-mail in the registering tab.
 */
final class ErrorDialogListener implements DialogInterface.OnClickListener {
    private final RegisterFragment fragment;

    ErrorDialogListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("account_recovery_message");
        intent.putExtra("email", fragment.emailField.getText().toString().trim());
        intent.putExtra("registerType", fragment.registrationType);
        LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
    }
}
