/*
 * Shows tutorial pages in a pager chosen by the "tutorial_type" extra: type 0 takes the default
 * set from TutorialItemProvider, types 1 to 3 build fixed lists of one or two pages, and any other
 * type finishes at once. Each page id is recorded as seen in AppPrefs before the pager is filled,
 * and the page indicator is wired only when there is more than one page. Every exit through
 * finish, including the close button and the early exit, sets "fc_tutorial_shown" in "data_prefs".
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.model.TutorialItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a set of tutorial pages in a {@link ViewPager}.
 *
 * @see TutorialItem
 */
public class TutorialActivity extends LocationActivity {
    private ViewPager viewPager;
    private TutorialPagerAdapter adapter;
    private ImageView closeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        Analytics.initialize(getApplicationContext());
        Tracker tracker = Analytics.getTracker();
        // Set screen name.
        tracker.setScreenName("Tutorials");
        // Send a screen view.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        viewPager = (ViewPager) findViewById(R.id.pager);
        List<TutorialItem> tutorialItems = null;
        // A missing extra defaults to 0, the default set.
        int type = getIntent().getIntExtra("tutorial_type", 0);
        switch (type) {
            case 0:
                // Cases 1 to 3 always build a non-null list, so a null list below comes only from
                // this call or from an unmatched type.
                tutorialItems = TutorialItemProvider.buildTutorialItems(getApplicationContext());
                break;
            case 1: {
                Context context = getApplicationContext();
                tutorialItems = new ArrayList<>();
                tutorialItems.add(new TutorialItem(0, context.getString(R.string.tutorial_godfather_header),
                        context.getString(R.string.tutorial_godfather_text), R.drawable.tutorial_godfather, false));
                break;
            }
            case 2: {
                Context context = getApplicationContext();
                tutorialItems = new ArrayList<>();
                tutorialItems.add(new TutorialItem(0, context.getString(R.string.tutorial_fidelity_1_header),
                        context.getString(R.string.tutorial_fidelity_1_text), R.drawable.tutorial_fidelity_1, false));
                tutorialItems.add(new TutorialItem(1, context.getString(R.string.tutorial_fidelity_2_header),
                        context.getString(R.string.tutorial_fidelity_2_text), R.drawable.tutorial_fidelity_2, false));
                break;
            }
            case 3: {
                Context context = getApplicationContext();
                tutorialItems = new ArrayList<>();
                // Type 3 is the first page of type 2 alone, with the same id 0.
                tutorialItems.add(new TutorialItem(0, context.getString(R.string.tutorial_fidelity_1_header),
                        context.getString(R.string.tutorial_fidelity_1_text), R.drawable.tutorial_fidelity_1, false));
                break;
            }
            default:
                break;
        }
        // Nothing to show: every start page has been seen (for example when the screen is
        // recreated), or the type is unknown.
        if (tutorialItems == null) {
            finish();
            return;
        }
        // remember which tutorial items have been shown
        for (TutorialItem t : tutorialItems) {
            Context context = getApplicationContext();
            int id = t.getId();
            List<Integer> seenIds = AppPrefs.getSeenTutorialIds(context);
            // Ids already present are not added again, so id 0, the first page of types 1, 2 and
            // 3, is not duplicated.
            if (!seenIds.contains(id)) {
                seenIds.add(id);
                AppPrefs.saveSeenTutorialIds(context, seenIds);
            }
        }
        adapter = new TutorialPagerAdapter(getApplicationContext(), tutorialItems);
        viewPager.setAdapter(adapter);
        PageIndicatorView pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicator);
        // With a single page the indicator would have nothing to switch between, so it is hidden.
        if (tutorialItems.size() > 1) {
            pageIndicator.setViewPager(viewPager);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("data_prefs", MODE_PRIVATE);
        // Written on every finish, so the flag is set even when nothing was shown.
        prefs.edit().putBoolean("fc_tutorial_shown", true).apply();
    }
}
