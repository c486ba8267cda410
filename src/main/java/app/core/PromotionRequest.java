/*
 * Fetches one promotion by id from the promotion endpoint. The request carries the current session
 * user's hash and id and the session language.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.User;

import java.io.IOException;

public final class PromotionRequest extends AbstractWebService {

    public PromotionRequest(Context context) {
        super(context, Endpoints.PROMOTION);
    }

    public final Promotion fetchPromotion(int promotionId) throws IOException {
        // Id 0 means no promotion, so null is returned without any network call.
        return promotionId != 0 ? fetch(promotionId) : null;
    }

    private Promotion fetch(int promotionId) throws IOException {
        // A session user is required here, because getId is called on it unconditionally.
        User user = session.getUser();

        PromotionFetchRequest request = new PromotionFetchRequest();
        request.promotionId = promotionId;
        request.setHash(hashUser(user));
        request.setUser(user.getId());
        request.setLanguage(session.getLanguage());

        PromotionResponse response = sendRequest(request, PromotionResponse.class);
        // A missing response also yields null.
        if(response != null) {
            return response.promotion;
        } else {
            return null;
        }
    }
}
