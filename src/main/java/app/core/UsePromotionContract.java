package app.core;

import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.Restaurant;

/**
 * Using a promotion at a restaurant: the screen asks the presenter, the presenter answers with
 * the QR code or an error.
 */
public interface UsePromotionContract {

    interface PromotionView {
        void showLoading();

        void hideLoading();

        /** Called when a request starts: the screen stops further use until resetButtons. */
        void clearMessages();

        void resetButtons();

        /** The promotion was used: show its QR code. */
        void showGift(Promotion promotion, String qrCode);

        void showError(int titleResId, int messageResId);

        void showErrorMessage(String message);

        void showErrorDialog(String title, String message);
    }

    interface PromotionPresenter {
        /** giftId is -1 for a promotion that is not a gift. */
        void usePromotion(String dateTime, int timestamp, Restaurant restaurant, Promotion promotion, int giftId);
    }
}
