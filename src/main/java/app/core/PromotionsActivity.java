/*
 * Screen listing one restaurant's current and upcoming promotions, read from the application's
 * cache manager. onCreate inflates the recycler layout into the content frame found in the base
 * screen and reads the restaurant id from the launching intent. onResume rebuilds both lists each
 * time the screen shows and switches between the list and an empty message. Taps go through
 * PromotionClickListener; a promotion page opened with request code 701 that returns RESULT_OK may
 * bring up a rating dialog.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.model.Promotion;

import java.util.ArrayList;
import java.util.List;

public class PromotionsActivity extends BaseActivity {

    private PromotionsAdapter adapter;
    private RecyclerView promotionsList;
    private TextView emptyView;

    private int restaurantId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflatedView = getLayoutInflater().inflate(R.layout.recycler_view_activity, null);
        FrameLayout content = (FrameLayout) findViewById(R.id.layout_content);
        content.addView(inflatedView);
        setActivityTitle(R.string.promotions);
        promotionsList = (RecyclerView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.empty_list);

        // The launching intent must carry extras; if the restaurant_id key is missing, getInt
        // reads it as 0.
        restaurantId = getIntent().getExtras().getInt("restaurant_id");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fresh copies are made on every resume, so the adapter never holds the lists the cache
        // manager returned.
        List<Promotion> currentList = new ArrayList<>();
        currentList.addAll(((MainApplication) getApplicationContext()).cacheManager.getActivePromotionsForRestaurant(restaurantId));
        List<Promotion> upcomingList = new ArrayList<>();
        upcomingList.addAll(((MainApplication) getApplicationContext()).cacheManager.getPromotionsForRestaurant(restaurantId));
        // The empty message shows only when both lists are empty; a single promotion in either
        // list shows the recycler instead.
        if (currentList.size() == 0 && upcomingList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            promotionsList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            promotionsList.setVisibility(View.VISIBLE);
            // The adapter and decorations are set up only once, so later resumes do not stack the
            // decorations again. If the first resume found nothing, setup waits for the first
            // resume that finds something.
            if (adapter == null) {
                adapter = new PromotionsAdapter(getApplicationContext(), restaurantId, currentList, upcomingList, new PromotionClickListener(this));
                promotionsList.setLayoutManager(new LinearLayoutManager(this));
                promotionsList.setAdapter(adapter);
                promotionsList.addItemDecoration(new StickyHeaderDecoration(adapter));
                promotionsList.addItemDecoration(new ListDividerDecoration(this));
            } else {
                // Later resumes swap both lists in place and redraw, which keeps the existing
                // decorations tied to the same adapter.
                adapter.promotions = currentList;
                adapter.otherPromotions = upcomingList;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 701 is the request code PromotionClickListener uses when opening a promotion page.
        if (requestCode == 701 && resultCode == RESULT_OK) {
            RateAppDialog rateAppDialog = new RateAppDialog(this);
            if (rateAppDialog.shouldAskToRate()) {
                rateAppDialog.showRateDialog();
            }
        }
    }

}
