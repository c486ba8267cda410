/*
 * Legal menu screen that reports a "Legal" screen view to analytics, sets up the toolbar with an
 * up arrow and the legal title, and registers itself as the click listener for five buttons. Each
 * button opens its own activity, and any options-menu item, the up arrow included, closes the
 * screen.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LegalActivity2 extends LocationActivity implements View.OnClickListener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_legal2);

        // Analytics is initialised with the application context before its tracker is fetched and
        // used.
        Analytics.init(getApplicationContext());
        Tracker tracker = Analytics.getTracker();
        tracker.setScreenName("Legal");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.mnuLegal);

        this.findViewById(R.id.btnFAQ).setOnClickListener(this);
        this.findViewById(R.id.btnLicensePolicy).setOnClickListener(this);
        this.findViewById(R.id.btnPrivacy).setOnClickListener(this);
        this.findViewById(R.id.btnDisclaimer).setOnClickListener(this);
        this.findViewById(R.id.btnMadeBy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view id match no case and do nothing.
        switch (view.getId()) {
            case R.id.btnFAQ:
                startActivity(new Intent(this, FaqActivity.class));
                break;
            case R.id.btnLicensePolicy:
                startActivity(new Intent(this, ChapterActivity.class));
                break;
            case R.id.btnPrivacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.btnDisclaimer:
                startActivity(new Intent(this, DisclaimerActivity.class));
                break;
            case R.id.btnMadeBy:
                startActivity(new Intent(this, MadeByActivity.class));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not just home, finishes the activity and reports the event as handled.
        this.finish();
        return true;
    }

}
