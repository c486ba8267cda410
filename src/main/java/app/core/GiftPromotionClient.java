/*
 * Sends a gift-promotion creation request to the endpoint passed to AbstractWebService in the
 * constructor and returns the typed response.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.CreateGiftPromotionRequest;
import be.ralnotra.mcdo.ws.model.response.CreateGiftPromotionResponse;

public final class GiftPromotionClient extends AbstractWebService {
    public GiftPromotionClient(final Context context) {
        super(context, ServiceUrls.giftPromotionEndpoint);
    }

    /**
     * The base class creates the request, which is then given the promotion id and the caller's
     * timestamp. sendRequest sends it and maps the reply to CreateGiftPromotionResponse.
     */
    public final CreateGiftPromotionResponse createGiftPromotion(final int mobilePromotionId, final long requestTimestamp) {
        CreateGiftPromotionRequest createGiftPromotionRequest = super.createRequest(CreateGiftPromotionRequest.class);
        createGiftPromotionRequest.setPromotionId(mobilePromotionId);
        createGiftPromotionRequest.setRequestTimestamp(requestTimestamp);
        return super.sendRequest(createGiftPromotionRequest, CreateGiftPromotionResponse.class);
    }
}
