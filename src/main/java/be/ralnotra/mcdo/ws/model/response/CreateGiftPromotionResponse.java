/*
 * Holds a gift code string, read from the JSON key giftCode, with a getter and setter; it is null
 * until set.
 */
package be.ralnotra.mcdo.ws.model.response;

import com.google.gson.annotations.SerializedName;

public class CreateGiftPromotionResponse extends AbstractResponse {

    @SerializedName("giftCode")
    private String giftCode;

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }
}
