/*
 * Gson builds a Product from the web service's JSON, matching each field to its serialized name.
 * The class has getters only, so the app reads products but does not change them; whatever it
 * holds beyond these fields comes from Entity.
 */
package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

/** A product of the menu, shown in its product group. */
public class Product extends Entity {

    /**
     * A plain int: the JSON links the product to its group by a number, not by a nested object.
     */
    @SerializedName("productGroup")
    private int productGroup;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @SerializedName("name")
    private String name;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * A primitive, so it stays 0 when the JSON has no "order" key.
     */
    @SerializedName("order")
    private int order;

    public int getProductGroup() {
        return productGroup;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getOrder() {
        return order;
    }
}
