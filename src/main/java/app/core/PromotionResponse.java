/*
 * Response holding one Promotion read from the JSON field "promotion".
 */
package app.core;

import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.ws.model.response.AbstractResponse;

import com.google.gson.annotations.SerializedName;

public class PromotionResponse extends AbstractResponse {
    @SerializedName("promotion")
    Promotion promotion;

}
