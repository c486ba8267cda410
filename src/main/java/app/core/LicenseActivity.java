/*
 * Shows the license text on a toolbar screen with an up button, and sends an analytics screen view
 * each time the activity is created.
 */
package app.core;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LicenseActivity extends ToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init tracker
        Analytics.init(getApplicationContext());
        // The screen name is set on the tracker before sending, so this view hit is recorded under
        // License-agreement.
        Tracker tracker = Analytics.getTracker();
        tracker.setScreenName("License-agreement");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        setContentView(R.layout.activity_license);
        // The toolbar becomes the action bar before getSupportActionBar is used for the up button
        // and title below.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_license);
        getSupportActionBar().setHomeButtonEnabled(true);

        TextView txt_consent_message = (TextView) findViewById(R.id.license_txt);
        // The text comes from getLocalizedString rather than plain getString, so the license
        // follows whatever language that helper picks.
        txt_consent_message.setText(getLocalizedString(R.string.license));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like the back button, closing this screen rather than starting a
            // parent activity.
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
