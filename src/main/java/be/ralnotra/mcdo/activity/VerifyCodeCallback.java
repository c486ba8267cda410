/*
 * Handles the outcome of VerifyCodeTask for McdoMainActivity. Success hides the tab badge and
 * opens VerificationSuccessActivity. Statuses 201, 202 and 203 each show an error dialog under the
 * shared verification title, with a message for that status.
 */
package be.ralnotra.mcdo.activity;

import android.content.Intent;
import android.view.View;

import be.ralnotra.mcdo.R;

import app.core.FileRollOverTask;
import app.core.VerificationSuccessActivity;
import app.core.VerifyCodeTask;

final class VerifyCodeCallback implements VerifyCodeTask.Callback {
    private McdoMainActivity activity;

    VerifyCodeCallback(McdoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        // A verified user no longer sees the badge.
        activity.tabLayout.iconTab.badgeView.setVisibility(View.GONE);
        // The main activity is the Intent's context and starts it, so the success screen opens on
        // top of the main screen.
        Intent verificationIntent = new Intent(activity, VerificationSuccessActivity.class);
        activity.startActivity(verificationIntent);
    }

    @Override
    public final void onError(int statusCode) {
        // Only statuses 201, 202 and 203 show a dialog; any other error code is ignored without
        // feedback.
        switch (statusCode) {
            case 201:
                // In each call the message string is passed before the title string, with null as
                // the last argument; when no response arrived, VerifyCodeTask passes 0, which
                // matches no case.
                FileRollOverTask.showErrorDialog(activity, activity.getString(R.string.verification_dialog_message_notfound), activity.getString(R.string.verification_dialog_title), null);
                break;
            case 202:
                FileRollOverTask.showErrorDialog(activity, activity.getString(R.string.verification_dialog_message_notverified), activity.getString(R.string.verification_dialog_title), null);
                break;
            case 203:
                FileRollOverTask.showErrorDialog(activity, activity.getString(R.string.verification_dialog_message_alreadyverified), activity.getString(R.string.verification_dialog_title), null);
                break;
        }
    }

}
