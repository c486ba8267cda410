/*
 * Shows a promotion and, when asked to use it, checks network, location and restaurant before
 * handing the request to a UsePromotionPresenter, then reacts to the presenter's callbacks with
 * dialogs or navigation. validateAndUsePromotion is re-entered from onLocationReceived once a
 * location arrives, so the checks run again in the same order. Errors from the location step are
 * mapped to dialogs by code in onLocationError.
 */
package app.core;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;

import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.Restaurant;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Promotion detail screen acting as the view for a UsePromotionPresenter. Using a promotion needs
 * network, a location, and a restaurant found from the promotion's first listed restaurant.
 */
public class PromotionDetailActivity2 extends BaseActivity implements UsePromotionContract.PromotionView {

    private UsePromotionContract.PromotionPresenter presenter;
    private Location location;
    private Restaurant restaurant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this activity as its view, so its callbacks below run here.
        presenter = new UsePromotionPresenter(this);

        Analytics.initialize(getApplicationContext());
        Tracker tracker = Analytics.getTracker();
        // The screen name is set on the tracker before the view hit is sent, so the hit carries
        // it.
        tracker.setScreenName("Special-promotion-detail");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        initViews();
    }

    @Override
    protected final void onBackRequested() {
        super.onBackRequested();
        finish();
    }

    @Override
    public final void showLoading() {
        showProgress();
    }

    @Override
    public final void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public final void validateAndUsePromotion() {
        // Network is checked first; on failure an error dialog is posted to the UI thread and
        // nothing else runs.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileRollOverTask.showErrorDialog(PromotionDetailActivity2.this, getString(R.string.error_network), null, null);
                }
            });
            return;
        }

        // Without a location, a request is started and this method ends; onLocationReceived calls
        // it again once one arrives.
        if (location == null) {
            requestLocation();
            return;
        }

        RestaurantSource restaurantSource = ((MainApplication) getApplicationContext()).restaurantSource;
        if (restaurantSource != null) {
            // Only the first restaurant id is looked up; if the source or the list is missing,
            // restaurant keeps its earlier value, which may be null.
            if (promotion.getRestaurants() != null && promotion.getRestaurants().size() > 0) {
                restaurant = restaurantSource.getRestaurant(promotion.getRestaurants().get(0));
            }
        }

        if (restaurant != null) {
            presenter.usePromotion(requestDateTime, requestTimestamp, restaurant, promotion, -1);
        } else {
            showErrorDialog();
        }
    }

    @Override
    public final void onLocationReceived(@NonNull Location location) {
        if (loadingDialog != null)
            loadingDialog.dismiss();

        // Stored before retrying, so the retry passes the location check instead of asking again.
        this.location = location;
        validateAndUsePromotion();
    }

    @Override
    protected final void onLocationError(int error) {
        if (loadingDialog != null)
            loadingDialog.dismiss();

        // Codes 1 and 3 share the warning dialog; any code not listed shows nothing, though the
        // loading dialog is already dismissed.
        switch (error) {
            case 0: {
                showErrorDialog();
                break;
            }
            case 1: {
                showWarningDialog();
                break;
            }
            case 2: {
                FileRollOverTask.showErrorDialog(this, getString(R.string.promotion_restaurant_closed), null, null);
                break;
            }
            case 3: {
                showWarningDialog();
                break;
            }
            case 4: {
                // Unlike the other dialogs, this one is built without the AppDialogTheme wrapper.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.login_error_not_citizen));
                builder.setPositiveButton(getString(R.string.ok), null);
                builder.create().show();
                break;
            }
            default:
                break;
        }
    }

    private void showErrorDialog() {
        // Wraps the activity in AppDialogTheme so the dialog uses that style; the OK button only
        // closes it.
        ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.AppDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        builder.setMessage(getString(R.string.promotion_code_error_message));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });
        builder.create().show();
    }

    private void showWarningDialog() {
        ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.AppDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        builder.setMessage(getString(R.string.promotion_code_warning_message));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });
        builder.create().show();
    }

    @Override
    public final void clearMessages() {
        // clearMessages only disables the use button and resetButtons below enables it again; both
        // skip a layout without the button.
        View useButton = findViewById(R.id.button_use_promotion);
        if (useButton != null) useButton.setEnabled(false);
    }

    @Override
    public final void resetButtons() {
        View useButton = findViewById(R.id.button_use_promotion);
        if (useButton != null) useButton.setEnabled(true);
    }

    @Override
    public final void showGift(@NonNull Promotion promotion, String qrCode) {
        // Finishing after starting the next screen keeps this detail out of the back stack.
        Navigator.start(this, promotion, qrCode);
        finish();
    }

    @Override
    public final void showError(int titleId, int messageId) {
        if (this != null) {
            FileRollOverTask.showErrorDialog(this, getString(messageId), getString(titleId), null);
        }
    }

    @Override
    public final void showErrorDialog(String title, String message) {
        // FileRollOverTask.showErrorDialog takes the message before the title; showError resolves
        // resource ids to strings before the same call.
        FileRollOverTask.showErrorDialog(this, message, title, null);
    }

    @Override
    public final void showErrorMessage(String message) {
        FileRollOverTask.showErrorDialog(this, message, null, null);
    }

}
