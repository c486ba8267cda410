/*
 * Copies the activity's current godfather code to the clipboard when the view is tapped, confirms
 * with a long toast and logs a "clickCopy" analytics event.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class CopyClickListener implements View.OnClickListener {
    private GodfatherCodeActivity activity;

    CopyClickListener(GodfatherCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code is both the clip label and its text. It is read at click time, so it stays null
        // until showCode has run on the activity.
        ClipData clip = ClipData.newPlainText(activity.godfatherCode, activity.godfatherCode);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.success_code_copied), Toast.LENGTH_LONG).show();

        Analytics.sendEvent(activity.getApplicationContext(), "godfatherCode", "clickCopy", null);
    }
}
