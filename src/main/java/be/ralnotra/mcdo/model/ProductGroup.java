/*
 * Product category model read by Gson, sorted for display by its order field and then by Entity's
 * own comparison.
 */
package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

public class ProductGroup extends Entity {

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("eurodeal")
    private boolean eurodeal;

    @SerializedName("name")
    private String name;

    @SerializedName("order")
    private int order;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isEurodeal() {
        return eurodeal;
    }

    public void setEurodeal(boolean eurodeal) {
        this.eurodeal = eurodeal;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Sorts by order ascending and hands ties to Entity's comparison, so orders 2 and 5 give a
     * negative result without consulting Entity. If aThat is not a ProductGroup the cast throws,
     * and the catch also falls back to Entity's comparison.
     */
    @Override
    public int compareTo(Entity aThat) {
        try {
            ProductGroup productA = (ProductGroup) aThat;
            int c = Integer.valueOf(order).compareTo(productA.getOrder());
            if (c == 0) {
                return super.compareTo(aThat);
            }
            return c;
        } catch (Exception e) {
            return super.compareTo(aThat);
        }
    }
}
