package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

/** A service a restaurant offers (drive, wifi, ...), with its icon. */
public class RestaurantService extends Entity {

    @SerializedName("name")
    private String name;

    @SerializedName("imageUrl")
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
