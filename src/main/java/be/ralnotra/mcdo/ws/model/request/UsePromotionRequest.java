/*
 * Request that reports a promotion by integer id, with an integer timestamp, a date-time string, a
 * restaurant code and an optional gift id, on top of the shared base fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

public class UsePromotionRequest extends AbstractRequest {

    @SerializedName("promotion")
    private int promotion;

    @SerializedName("timestamp")
    private int timestamp;

    @SerializedName("dateTime")
    private String dateTime;

    /**
     * Written to JSON under the key restaurant, not restaurantCode.
     */
    @SerializedName("restaurant")
    private String restaurantCode;

    /**
     * Boxed so it can be null; with Gson's default settings, a null value is left out of the JSON.
     */
    @SerializedName("giftId")
    private Integer giftId;

    public String getRestaurantCode() {
        return restaurantCode;
    }

    public void setRestaurantCode(String restaurantCode) {
        this.restaurantCode = restaurantCode;
    }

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

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Integer getGiftId() {
        return giftId;
    }

    public void setGiftId(Integer giftId) {
        this.giftId = giftId;
    }
}
