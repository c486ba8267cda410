/*
 * Sets the activity's verification badge from a VerificationTask result, hiding it when verified
 * and showing it otherwise, the same rule verificationReceiver applies in McdoMainActivity.
 */
package be.ralnotra.mcdo.activity;

import android.view.View;

import app.core.VerificationTask;

final class VerificationBadgeCallback implements VerificationTask.VerificationCallback {
    private McdoMainActivity activity;

    VerificationBadgeCallback(McdoMainActivity activity) {
        this.activity = activity;
    }


    /**
     * Verification task callback
     */
    @Override
    public final void onVerified(boolean isVerified) {
        if (isVerified) {
            activity.tabLayout.iconTab.badgeView.setVisibility(View.GONE);
        } else {
            activity.tabLayout.iconTab.badgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Verification task callback
     */
    @Override
    public final void onConflictingTime() {

    }
}
