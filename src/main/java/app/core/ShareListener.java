/*
 * Logs a "clickShare" event, then opens a share chooser with plain text built from share_text, the
 * figure 50, the activity's current code and a link that carries the code as a query parameter.
 */
package app.core;

import android.content.Intent;
import android.view.View;

public final class ShareListener implements View.OnClickListener {
    private GodfatherCodeActivity activity;

    ShareListener(GodfatherCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Analytics.sendEvent(activity.getApplicationContext(), "godfatherCode", "clickShare", null);

        String url = "https://rewards.example/?godfatherCode=" + activity.godfatherCode;

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,
                String.format(activity.getString(R.string.share_text), 50, activity.godfatherCode, url));

        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_header)));
    }
}
