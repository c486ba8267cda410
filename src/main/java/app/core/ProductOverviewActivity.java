/*
 * Screen that lists product groups stored by the application's ProductGroupStore and opens a group
 * when it is tapped. Each time the screen resumes it reloads groups from the store. If there are
 * none, it shows a progress view and calls ActionTracker.track with action 3 when the network is
 * up, or shows the error view when it is not. The BaseActivity callbacks onDataUpdated and
 * onDataFailed react only to action 106: an update reloads and redisplays the list, and a failure
 * shows the error view only when nothing can be shown.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import be.ralnotra.mcdo.model.ProductGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class ProductOverviewActivity extends BaseActivity {
    private ProductGroupAdapter adapter;
    private InflatedContainerView contentView;
    private ArrayList<ProductGroup> productGroups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics is set up before the tracker is fetched, then one screen view hit is sent each
        // time the screen is created.
        Analytics.init(getApplicationContext());
        Tracker tracker = Analytics.getTracker();
        tracker.setScreenName("Productoverview");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        setActivityTitle(R.string.product_view_title);
        View content = getLayoutInflater().inflate(R.layout.fragment_product_list, (ViewGroup) null);
        ((FrameLayout) findViewById(R.id.layout_content)).addView(content);
        // The wrapper is looked up after the inflated layout has been added to layout_content,
        // because it only exists from that point.
        this.contentView = (InflatedContainerView) findViewById(R.id.wrapper_restaurant_list);
        this.contentView.setBackgroundResource(R.drawable.background_grill);
        final ProductOverviewActivity activity = this;
        // Tapping the error view retries only while a network is available. It hides the error,
        // shows the progress view and starts action 3 again.
        this.errorHandler.setOnErrorClickListener(new ErrorClickHandler.OnErrorClickListener() {
            @Override
            public final void onErrorClick() {
                if (ViewModelFactoryHelper.isNetworkAvailable(activity.getApplicationContext())) {
                    hideErrorView();
                    activity.contentView.progressView.setVisibility(View.VISIBLE);
                    ActionTracker.track(activity.getApplicationContext(), 3);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so changes stored while the screen was paused show
        // up.
        loadProductGroups();
        // With an empty store: if online, show the spinner and start action 3; if offline, fall
        // back to the error view.
        if (this.productGroups == null || this.productGroups.size() == 0) {
            if (ViewModelFactoryHelper.isNetworkAvailable(getApplicationContext())) {
                this.contentView.progressView.setVisibility(View.VISIBLE);
                ActionTracker.track(getApplicationContext(), 3);
                return;
            }
            showErrorView();
            return;
        }
        showProductGroups();
    }

    private void loadProductGroups() {
        Set<ProductGroup> productGroupsSet = ((MainApplication) getApplicationContext()).productGroupStore.getAll();
        // Copies the set into a list in the set's iteration order, which is then the display
        // order.
        this.productGroups = new ArrayList<>(Arrays.asList(productGroupsSet.toArray(new ProductGroup[productGroupsSet.size()])));
    }

    private void showProductGroups() {
        // While ActionTracker reports active, the spinner stays. Otherwise it is hidden and
        // the error view is shown.
        if (this.productGroups == null || this.productGroups.size() <= 0) {
            if (ActionTracker.isActive()) {
                this.contentView.progressView.setVisibility(View.VISIBLE);
            } else {
                this.contentView.progressView.setVisibility(View.GONE);
                showErrorView();
            }
        } else if (this.adapter == null) {
            this.contentView.progressView.setVisibility(View.GONE);
            this.adapter = new ProductGroupAdapter(getApplicationContext(), this.productGroups);
            ((PlainListView) this.contentView.contentView).setAdapter(this.adapter);
            final ProductOverviewActivity activity = this;
            ((PlainListView) this.contentView.contentView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // The clicked position is looked up in the adapter's own items, which stay in
                    // step with what is displayed.
                    ProductGroupNavigator.navigate(activity, ((ProductGroup) activity.adapter.items.get(i)).getId());
                }
            });
        } else {
            // Later refreshes reuse the adapter and replace its items in place, then notify the
            // list.
            this.contentView.progressView.setVisibility(View.GONE);
            ProductGroupAdapter productGroupAdapter = this.adapter;
            ArrayList<ProductGroup> items = this.productGroups;
            productGroupAdapter.items.clear();
            productGroupAdapter.items.addAll(items);
            productGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onDataUpdated(int actionId) {
        // Only action 106 triggers a reload. Other actions are ignored here.
        if (actionId == 106) {
            hideErrorView();
            loadProductGroups();
            showProductGroups();
        }
    }

    @Override
    protected final void onDataFailed(int actionId) {
        // If cached groups are already displayed, a failed action 106 leaves them visible and
        // shows no error.
        if (actionId == 106 && (this.productGroups == null || this.productGroups.size() == 0)) {
            this.contentView.progressView.setVisibility(View.GONE);
            showErrorView();
        }
    }
}
