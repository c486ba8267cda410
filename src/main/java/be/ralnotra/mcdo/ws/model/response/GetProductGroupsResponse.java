/*
 * Gson reads the JSON "content" array into this list, next to the inherited status; the list is
 * null when the key is missing.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.ProductGroup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The product groups asked for by id. */
public class GetProductGroupsResponse extends AbstractResponse {

    @SerializedName("content")
    private List<ProductGroup> productGroups;

    public List<ProductGroup> getProductGroups() {
        return productGroups;
    }
}
