/*
 * Screen acting as the view side of a promotion-use contract: it creates its presenter in onCreate
 * and answers presenter callbacks with dialogs, navigation or a reload. Selecting a promotion
 * first checks the network; offline it shows an error, online it asks for confirmation and, on
 * "use now", passes the stored request time, timestamp, restaurant and promotion to the presenter.
 * A successful use opens the gift screen, sets the result to OK and closes this one.
 */
package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import be.ralnotra.mcdo.model.Promotion;

public class PromotionActivity extends BaseActivity implements UsePromotionContract.PromotionView {

    /**
     * Created in onCreate with this activity as its view, so it is null until onCreate has run.
     */
    UsePromotionContract.PromotionPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UsePromotionPresenter(this);
    }

    @Override
    public final void showLoading() {

    }

    @Override
    public final void clearMessages() {

    }


    @Override
    public final void onPromotionSelected() {
        if (!ViewModelFactoryHelper.isNetworkAvailable(this.getApplicationContext())) {
            // Both branches post their work through runOnUiThread, so the dialogs are built on the
            // main thread wherever this callback is called from.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileRollOverTask.showErrorDialog(PromotionActivity.this,
                            PromotionActivity.this.getString(R.string.msgOfflineFunctionalityFeature),
                            null,
                            null);
                }
            });
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PromotionActivity.this);
                    builder.setTitle(R.string.usePromoDialogTitle);
                    builder.setMessage(R.string.usePromoDialogMessage);
                    builder.setPositiveButton(R.string.useNow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            Analytics.sendEvent(PromotionActivity.this.getApplicationContext(), "promotionLocation", "clickUsePromoYes", PromotionActivity.this.promotion.getTitle());
                            // The analytics event is sent first, then the presenter receives the
                            // request data stored on this activity.
                            presenter.usePromotion(PromotionActivity.this.requestDateTime, PromotionActivity.this.requestTimestamp, PromotionActivity.this.promotionRestaurant, PromotionActivity.this.promotion, -1);
                        }
                    });
                    builder.setNegativeButton(R.string.useLater, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // "Use later" only records the choice; the dialog closes and the
                            // presenter is not called.
                            Analytics.sendEvent(PromotionActivity.this.getApplicationContext(), "promotionLocation", "clickUsePromoNo", PromotionActivity.this.promotion.getTitle());
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    @Override
    public final void showGift(@NonNull Promotion promotion, String promotionCode) {
        Navigator.start(this, promotion, promotionCode);
        // RESULT_OK tells PromotionsActivity (request 701) that the promotion was used. Finishing after the
        // hand-off keeps this screen out of the back stack.
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public final void resetButtons() {
        // Buttons are reset by reloading the screen through the base class.
        this.reload();
    }

    @Override
    public final void showError(int titleId, int messageId) {
        if (this != null) {
            // Both ids are resolved to strings here; the helper takes the message before the
            // title.
            FileRollOverTask.showErrorDialog(this, this.getString(messageId), this.getString(titleId), null);
        }
    }

    @Override
    public final void showErrorDialog(String title, String message) {
        FileRollOverTask.showErrorDialog(this, message, title, null);
    }

    @Override
    public final void showErrorMessage(String message) {
        FileRollOverTask.showErrorDialog(this, message, null, null);
    }


    @Override
    public final void hideLoading() {
        // Dismisses the inherited loading dialog only when one exists.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
