/*
 * Relays an update check result to the activity's UI thread as an UpdateDialogRunnable, passing
 * status as its code and required as its forced flag.
 */
package be.ralnotra.mcdo.activity;

import app.core.UpdateChecker;

final class UpdateResultCallback implements UpdateChecker.UpdateCallback {
    final McdoMainActivity activity;

    UpdateResultCallback(McdoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUpdateResult(String version, int status, String url, boolean required) {
        activity.runOnUiThread(new UpdateDialogRunnable(this, status, required, version, url));
    }
}
