/*
 * Describes a loyalty card for one restaurant: a maximum score and a list of promotion templates,
 * each unlocked at its own required score. The fields are filled from the JSON keys in the
 * annotations, and the template also inherits from Entity.
 */
package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FidelityCardTemplate extends Entity {

    @SerializedName("maximumScore")
    private int maximumScore;

    @SerializedName("restaurantId")
    private int restaurantId;

    @SerializedName("fidelityPromotions")
    private List<FidelityCardPromotionTemplate> fidelityPromotions;

    public int getMaximumScore() {
        return maximumScore;
    }

    public void setMaximumScore(int maximumScore) {
        this.maximumScore = maximumScore;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    /**
     * Returns the stored list itself, under the JSON key fidelityPromotions. It is null if nothing
     * assigned it.
     */
    public List<FidelityCardPromotionTemplate> getPromotionTemplates() {
        return fidelityPromotions;
    }

    public void setPromotionTemplates(List<FidelityCardPromotionTemplate> fidelityPromotions) {
        this.fidelityPromotions = fidelityPromotions;
    }

    @Override
    public String toString() {
        return "FidelityCardTemplate{" +
                "maximumScore=" + maximumScore +
                ", restaurantId=" + restaurantId +
                ", fidelityPromotions=" + fidelityPromotions +
                '}';
    }
}
