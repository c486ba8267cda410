/*
 * Gson reads the restaurants from the JSON "content" array, next to the inherited status; the list
 * is null when the key is missing.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.Restaurant;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The restaurants asked for by id. */
public class GetRestaurantsResponse extends AbstractResponse {

    @SerializedName("content")
    private List<Restaurant> restaurants;

    public List<Restaurant> getRestaurants() {
        return restaurants;
    }
}
