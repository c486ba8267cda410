/*
 * Receives the result of resending the verification mail for a ProfileFragment: success shows a
 * confirmation, and each known error code shows its own dialog through
 * FileRollOverTask.showErrorDialog.
 */
package app.core;

import android.view.View;

final class ResendMailListener implements SendVerificationMailTask.VerificationMailCallback {

    private ProfileFragment fragment;

    ResendMailListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        FileRollOverTask.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.verification_mail_resent_body), fragment.getString(R.string.verification_mail_resent_header), null);
    }

    @Override
    public void onError(int code) {
        // Codes without a case produce no dialog.
        switch (code) {
            case 201:
                FileRollOverTask.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.warning_send_activation_email_body), fragment.getString(R.string.warning_send_activation_email_title), null);
                break;
            // Code 202 also hides the fragment's verification layout, the banner that offers the
            // resend.
            case 202:
                FileRollOverTask.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.warning_verified_body), fragment.getString(R.string.warning_verified_title), null);
                // Hide the verification alert
                fragment.verificationLayout.setVisibility(View.GONE);
                break;
            // Code 203 passes only a message string and no title.
            case 203:
                FileRollOverTask.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.warning_empty_email), null, null);
                break;
            // Uses the same sync-time message and literal "Error" title as the fragment's
            // onConflictingTime.
            case 409:
                // Show an alert dialog
                FileRollOverTask.showErrorDialog(fragment.getActivity(), fragment.getString(R.string.error_sync_time), "Error", null);
                break;
        }
    }
}
