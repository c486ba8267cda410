/*
 * Request that names a promotion by integer id, a restaurant code and an integer timestamp, on top
 * of the shared base fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SharePromotionRequest extends AbstractRequest {

    @SerializedName("promotion")
    private int promotion;

    /**
     * Held as an int, unlike the long timestamps of other requests.
     */
    @SerializedName("timestamp")
    private int timestamp;

    /**
     * Held as restaurantCode in Java but written to JSON under the key restaurant.
     */
    @SerializedName("restaurant")
    private String restaurantCode;

    public int getPromotion() {
        return promotion;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getRestaurantCode() {
        return restaurantCode;
    }

    public void setRestaurantCode(String restaurantCode) {
        this.restaurantCode = restaurantCode;
    }
}
