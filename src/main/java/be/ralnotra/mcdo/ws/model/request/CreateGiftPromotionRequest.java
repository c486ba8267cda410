/*
 * Request that adds an integer promotion id and a long request timestamp to the shared base
 * fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CreateGiftPromotionRequest extends AbstractRequest {

    @SerializedName("promotionId")
    private int promotionId;

    /**
     * Stays 0 in the JSON unless setRequestTimestamp is called before sending.
     */
    @SerializedName("requestTimestamp")
    private long requestTimestamp;

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }
}
