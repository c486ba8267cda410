package app.core;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.Restaurant;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the app's plain screens: a toolbar with the title and Up, the content frame layout_content the
 * screens add their views to, an error line above it, and the results of the sync (onDataUpdated /
 * onDataFailed, by SyncJobService item id) while resumed. A screen about one promotion (extras promotion_id
 * and restaurant_id) gets it in promotion, its restaurant in promotionRestaurant, and the time of the use request
 * in requestDateTime (yyyyMMddHHmm) and requestTimestamp (epoch seconds).
 */
public abstract class BaseActivity extends LocationActivity {
    protected ErrorClickHandler errorHandler;
    protected Promotion promotion;
    protected Restaurant promotionRestaurant;
    protected String requestDateTime;
    protected int requestTimestamp;
    protected ProgressDialog loadingDialog;

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the result of one item (type 401) names the item.
            if (intent.getIntExtra("sync_result_type", 0) == 401) {
                int item = intent.getIntExtra("sync_result_item", 0);
                if (intent.getBooleanExtra("sync_result_status", false)) {
                    onDataUpdated(item);
                } else {
                    onDataFailed(item);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        errorHandler = (ErrorClickHandler) findViewById(R.id.error_view);
        if (getIntent().hasExtra("promotion_id")) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter("be.ralnotra.mcdo.sync.SyncIntentService"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Up in the toolbar; goes back by default. */
    protected void onBackRequested() {
        onBackPressed();
    }

    protected void setActivityTitle(int titleRes) {
        setTitle(titleRes);
    }

    /** A sync item (SyncJobService's item id) has been stored. */
    protected void onDataUpdated(int item) {
    }

    /** A sync item could not be stored. */
    protected void onDataFailed(int item) {
    }

    /** Shows the error line above the content. */
    protected void showErrorView() {
        errorHandler.setVisibility(View.VISIBLE);
    }

    protected void hideErrorView() {
        errorHandler.setVisibility(View.GONE);
    }

    protected void showProgress() {
        loadingDialog = ProgressDialog.show(this, null, null, true);
    }

    /**
     * Loads the promotion and restaurant of the extras again and takes the time of the use request, then
     * calls onPromotionSelected when the promotion exists.
     */
    protected void reload() {
        MainApplication app = (MainApplication) getApplicationContext();
        promotion = app.cacheManager.getPromotion(getIntent().getIntExtra("promotion_id", -1));
        promotionRestaurant = app.restaurantSource.getRestaurant(getIntent().getIntExtra("restaurant_id", -1));
        Date now = new Date();
        requestDateTime = new SimpleDateFormat("yyyyMMddHHmm").format(now);
        requestTimestamp = (int) (now.getTime() / 1000L);
        if (promotion != null) {
            onPromotionSelected();
        }
    }

    /** The promotion of a promotion screen has been loaded. */
    protected void onPromotionSelected() {
    }

    /**
     * Shows the promotion (image and title) in the content frame with its use button, which calls
     * validateAndUsePromotion. Using a promotion may need the location, so the location services are set up.
     */
    protected void initViews() {
        setLocationAware();
        getLayoutInflater().inflate(R.layout.view_promotion, (ViewGroup) findViewById(R.id.layout_content));
        if (promotion != null) {
            setTitle(promotion.getTitle());
            ((TextView) findViewById(R.id.promotion_title)).setText(promotion.getTitle());
            Picasso.with(this).load(ImageUrls.buildImageUrl((MainApplication) getApplicationContext(), promotion.getImageUrl()))
                    .into((ImageView) findViewById(R.id.promotion_image));
        }
        findViewById(R.id.button_use_promotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndUsePromotion();
            }
        });
    }

    /** The use button of initViews. */
    protected void validateAndUsePromotion() {
    }
}
