/*
 * Starts a new GodfatherCodeTask on each tap, using the activity's timestamp from onCreate and a
 * new callback bound to that activity.
 */
package app.core;

import android.view.View;

public final class RequestCodeListener implements View.OnClickListener {
    private GodfatherCodeActivity activity;

    RequestCodeListener(GodfatherCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new GodfatherCodeTask(activity.getApplicationContext(), activity.timestamp, new GodfatherCodeCallbackImpl(activity)).execute();
    }
}
