/*
 * Credits screen that logs a "Made-by-Agency" screen view, gives two text views a bold and a light
 * font loaded from assets, and closes itself once paused. showDuo opens the agency's web page in
 * an external viewer.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MadeByActivity extends Activity {

    private TextView lightText;
    private TextView boldText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_made_by);

        Analytics.init(getApplicationContext());
        Tracker tracker = Analytics.getTracker();
        tracker.setScreenName("Made-by-Agency");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        boldText = (TextView) this.findViewById(R.id.textMadeByBold);
        // Each call loads the font file from the assets folder again.
        boldText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Sofia_Pro_Bold.otf"));

        lightText = (TextView) this.findViewById(R.id.textMadeByLight);
        lightText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Sofia_Pro_Light.otf"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes this screen from the back stack whenever the user leaves it,
        // including when showDuo opens the browser.
        this.finish();
    }

    /**
     * The View parameter is unused; the signature fits a layout onClick handler.
     */
    public void showDuo(View view) {
        Uri uri = Uri.parse("http://www.agency.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(intent);
    }

}
