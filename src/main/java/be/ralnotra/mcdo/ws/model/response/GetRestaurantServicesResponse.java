/*
 * Maps the JSON key content to a list of RestaurantService. The accessors store and return the
 * same reference, and it is null until set.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.RestaurantService;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRestaurantServicesResponse extends AbstractResponse {

    @SerializedName("content")
    private List<RestaurantService> restaurantServices;

    public List<RestaurantService> getRestaurantServices() {
        return restaurantServices;
    }

    public void setRestaurantServices(List<RestaurantService> restaurantServices) {
        this.restaurantServices = restaurantServices;
    }
}
