package app.core;

import be.ralnotra.mcdo.ws.model.request.AbstractRequest;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for one promotion; PromotionRequest fills the id.
 */
final class PromotionFetchRequest extends AbstractRequest {

    @SerializedName("promotionId")
    int promotionId;
}
