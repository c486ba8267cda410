/*
 * The JSON "content" array becomes this list, next to the inherited status; it is null when the
 * key is missing.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.Product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The products asked for by id. */
public class GetProductsResponse extends AbstractResponse {

    @SerializedName("content")
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
