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
        Intrinsics.checkParameterIsNotNull(view, "view");

        this.view = view;
    }

    @Override
    public final void usePromotion(String dateTime,
                                   int quantity,
                                   Restaurant restaurant,
                                   final Promotion promotion,
                                   final int token) {
        Intrinsics.checkParameterIsNotNull(dateTime, "dateTime");
        Intrinsics.checkParameterIsNotNull(promotion, "promotion");

        final MainApplication tmpApplication = MainApplication.getInstance();

        this.view.showLoading();
        this.view.clearMessages();

        UsePromotionTask task = new UsePromotionTask(tmpApplication, dateTime, quantity,
                        restaurant, promotion, token, new UsePromotionTask.UsePromotionCallback() {
                    @Override
                    public final void onPromotionResult(boolean isPromotionSucceeded, String promotionStamp,
                                                        int errorCode, long timeout) {

                        view.hideLoading();
                        view.resetButtons();
                        if (isPromotionSucceeded && promotionStamp != null) {
                            if (token != -1) {
                                Analytics.sendEvent(tmpApplication, "gift", "claimGift", promotion.getTitle());
                                Intrinsics.checkExpressionValueIsNotNull(tmpApplication, "application");
                                GiftStore giftStore = tmpApplication.giftStore;

                                // Mark the gift as used
                                ContentValues values = new ContentValues();
                                values.put("used", Integer.valueOf(1));
                                if (giftStore.resolver.update(SlotMachineSharedPrefs.GiftColumns.contentUri, values,
                                        "id = ?", new String[]{String.valueOf(token)}) <= 0) {
                                    view.showError(2132869146, 2132869144);
                                    return;
                                }
                            }

                            view.showGift(promotion, promotionStamp);
                            return;
                        }

                        Crashlytics.logException(new RuntimeException("UsePromotion failed with error code " + errorCode));

                        // Map the server error code to a message
                        switch (errorCode) {
                            case 109:
                            case 110:
                            case 206:
                            case 207:
                            case 208:
                            case 209:
                                view.showErrorMessage(
                                        String.format(tmpApplication.getString(2132869342), errorCode));
                                return;
                            case 111:
                                view.showError(2132869170, 2132869171);
                                return;
                            case 201:
                                view.showError(2132869217, 2132869216);
                                return;
                            case 202:
                            case 203:
                                view.showError(2132869219, 2132869218);
                                return;
                            case 204:
                                if (timeout != 0L) {
                                    Format dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    view.showErrorDialog(tmpApplication.getString(2132869331),
                                            String.format(tmpApplication.getString(2132869330),
                                                    dateFormat.format(timeout * 1000L)));
                                    return;
                                }
                                view.showError(2132869331, 2132869144);
                                return;
                            case 205:
                                view.showError(2132869174, 2132869174);
                                return;
                            case 409:
                                view.showError(2132869150, 2132869149);
                                return;
                            case 410:
                                view.showError(2132869148, 2132869147);
                                return;
                            case 600:
                                view.showError(2132869146, 2132869208);
                                return;
                            default:
                                view.showError(2132869146, 2132869144);
                                return;
                        }
                    }
                });
        task.execute();
    }
}
