package be.ralnotra.mcdo.activity;

import app.core.UpdateChecker;

/**
 * Passed to UpdateChecker from McdoMainActivity.onCreate.
 */
final class McdoMainActivity$10 implements UpdateChecker.UpdateCallback {
    final McdoMainActivity activity;

    McdoMainActivity$10(McdoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUpdateResult(String version, int status, String url, boolean required) {
        // The result may arrive off the main thread, so the dialog is built through runOnUiThread;
        // status becomes the dialog's code and required its forced flag.
        activity.runOnUiThread(new McdoMainActivity$10$5(this, status, required, version, url));
    }
}
