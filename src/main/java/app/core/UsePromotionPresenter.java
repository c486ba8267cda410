/*
 * Runs a promotion redemption in the background and turns its outcome into view updates.
 * usePromotion puts the view into a loading state and starts a UsePromotionTask. The task's
 * callback later hides loading, resets the buttons, and then shows either the redeemed promotion
 * or an error chosen from the server's error code. When a gift id other than -1 is passed, a
 * successful redemption also marks that gift row as used through the gift store's content resolver
 * before the promotion is shown.
 */
package app.core;

import android.content.ContentValues;

import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.Restaurant;

import com.crashlytics.android.Crashlytics;

import java.text.Format;
import java.text.SimpleDateFormat;

import kotlin.jvm.internal.Intrinsics;

/**
 * Presenter used for the use the different promotions.
 */

public final class UsePromotionPresenter implements UsePromotionContract.PromotionPresenter {

    final UsePromotionContract.PromotionView view;

    public UsePromotionPresenter(UsePromotionContract.PromotionView view) {
        // Intrinsics checks throw at once when a required argument is null, here and in
        // usePromotion.
        Intrinsics.checkParameterIsNotNull(view, "view");

        this.view = view;
    }

    @Override
    public final void usePromotion(String dateTime,
                                   int timestamp,
                                   Restaurant restaurant,
                                   final Promotion promotion,
                                   final int giftId) {
        Intrinsics.checkParameterIsNotNull(dateTime, "dateTime");
        Intrinsics.checkParameterIsNotNull(promotion, "promotion");

        final MainApplication tmpApplication = MainApplication.getInstance();

        // Loading is shown and old messages are cleared before the task starts; the callback's
        // first step, hideLoading, undoes this.
        this.view.showLoading();
        this.view.clearMessages();

        UsePromotionTask task = new UsePromotionTask(tmpApplication, dateTime, timestamp,
                        restaurant, promotion, giftId, new UsePromotionTask.UsePromotionCallback() {
                    @Override
                    public final void onPromotionResult(boolean isPromotionSucceeded, String promotionStamp,
                                                        int errorCode, long timeout) {

                        view.hideLoading();
                        view.resetButtons();
                        // Success needs both the flag and a non-null stamp. A true flag with a
                        // null stamp falls through to the error path.
                        if (isPromotionSucceeded && promotionStamp != null) {
                            // -1 means no gift is involved, so the gift bookkeeping is skipped.
                            if (giftId != -1) {
                                Analytics.sendEvent(tmpApplication, "gift", "claimGift", promotion.getTitle());
                                Intrinsics.checkExpressionValueIsNotNull(tmpApplication, "application");
                                GiftStore giftStore = tmpApplication.giftStore;

                                // Mark the gift as used
                                ContentValues values = new ContentValues();
                                values.put("used", Integer.valueOf(1));
                                // The gift row is matched by id through a bound argument. If no
                                // row is updated, the user sees a generic error and the promotion
                                // is not shown.
                                if (giftStore.resolver.update(SlotMachineSharedPrefs.GiftColumns.contentUri, values,
                                        "id = ?", new String[]{String.valueOf(giftId)}) <= 0) {
                                    view.showError(R.string.error_title, R.string.generic_error);
                                    return;
                                }
                            }

                            view.showGift(promotion, promotionStamp);
                            return;
                        }

                        // Every failure is reported to Crashlytics with its code before the
                        // message is chosen.
                        Crashlytics.logException(new RuntimeException("UsePromotion failed with error code " + errorCode));

                        // Map the server error code to a message
                        switch (errorCode) {
                            case 109:
                            case 110:
                            case 206:
                            case 207:
                            case 208:
                            case 209:
                                // These codes share one message, and the code itself is formatted
                                // into it, so code 207 appears in the text.
                                view.showErrorMessage(
                                        String.format(tmpApplication.getString(R.string.use_promo_error_code), errorCode));
                                return;
                            case 111:
                                view.showError(R.string.use_promo_error_111_title, R.string.use_promo_error_111_message);
                                return;
                            case 201:
                                view.showError(R.string.use_promo_error_201_title, R.string.use_promo_error_201_message);
                                return;
                            case 202:
                            case 203:
                                view.showError(R.string.use_promo_error_202_title, R.string.use_promo_error_202_message);
                                return;
                            case 204:
                                // timeout is in seconds and is multiplied by 1000 to give
                                // milliseconds for the dd/MM/yyyy date when the promotion can be
                                // used again. A timeout of 0 means no date is known, so a generic
                                // message is shown.
                                if (timeout != 0L) {
                                    Format dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    view.showErrorDialog(tmpApplication.getString(R.string.promo_already_used_title),
                                            String.format(tmpApplication.getString(R.string.promo_available_again_on),
                                                    dateFormat.format(timeout * 1000L)));
                                    return;
                                }
                                view.showError(R.string.promo_already_used_title, R.string.generic_error);
                                return;
                            case 205:
                                // Code 205 uses the same string for both the title and the
                                // message.
                                view.showError(R.string.use_promo_error_205, R.string.use_promo_error_205);
                                return;
                            case 409:
                                view.showError(R.string.use_promo_error_409_title, R.string.use_promo_error_409_message);
                                return;
                            case 410:
                                view.showError(R.string.use_promo_error_410_title, R.string.use_promo_error_410_message);
                                return;
                            case 600:
                                view.showError(R.string.error_title, R.string.use_promo_error_600_message);
                                return;
                            default:
                                // Any code not listed above, including 0, shows the generic error.
                                view.showError(R.string.error_title, R.string.generic_error);
                                return;
                        }
                    }
                });
        task.execute();
    }
}
