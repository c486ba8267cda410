/*
 * Gson fills this list from the JSON "content" array, next to the inherited status; it is null
 * when no such key comes.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.Promotion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The promotions asked for by id. */
public class GetPromotionsResponse extends AbstractResponse {

    @SerializedName("content")
    private List<Promotion> promotions;

    public List<Promotion> getPromotions() {
        return promotions;
    }
}
