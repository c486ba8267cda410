/*
 * Reads the splash list once from the application's account syncer and gives the same list to the
 * pager adapter, so a page position indexes its splash. Splashes are marked seen through the
 * splashes content provider on each page selection, and page 0 is marked directly because the
 * pager reports no selection for its initial page.
 */
package app.core;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import be.ralnotra.mcdo.model.Splash;

import java.util.ArrayList;

/**
 * Shows the splashes due now, one page each (extra show_seen_splashes: include those already seen).
 * Each page shown is marked seen, so it does not come back at the next start. Closing returns to
 * McdoMainActivity, which then shows the tutorial.
 */
public class SplashesActivity extends LocationActivity {
    /**
     * Kept for markSeen, which looks splashes up by pager position.
     */
    private ArrayList<Splash> splashes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashes);

        splashes = ((MainApplication) getApplicationContext()).accountSyncer
                .getSplashesToShow(getIntent().getBooleanExtra("show_seen_splashes", false));
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new SplashPagerAdapter(getSupportFragmentManager(), splashes));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSeen(position);
            }
        });
        PageIndicatorView pageIndicator = findViewById(R.id.pageIndicator);
        // A single page needs no indicator.
        if (splashes.size() > 1) {
            pageIndicator.setViewPager(viewPager);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        // Skipped when the list is empty, where get(0) in markSeen would throw.
        if (splashes.size() > 0) {
            markSeen(0);
        }
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void markSeen(int position) {
        ContentValues values = new ContentValues();
        values.put("seen", 1);
        // Updates the row at the splash's id appended to the content URI, e.g. .../17 for id 17;
        // returning to a page repeats the same update.
        getContentResolver().update(Uri.withAppendedPath(SplashesContract.Splashes.CONTENT_URI,
                String.valueOf(splashes.get(position).getId())), values, null, null);
    }
}
