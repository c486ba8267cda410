/*
 * Pairs a required score with an icon URL and a Promotion as one promotion step of a loyalty card.
 * The JSON names come from the annotations, and the key "iconURL" maps to iconUrl. The object can
 * also cross Android Parcel boundaries. The parcel constructor reads id, requiredScore, iconUrl
 * and promotion in the same order that writeToParcel writes them, so a change to one needs the
 * same change in the other.
 */
package be.ralnotra.mcdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FidelityCardPromotionTemplate implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("requiredScore")
    private int requiredScore;

    @SerializedName("iconURL")
    private String iconUrl;

    @SerializedName("promotion")
    private Promotion promotion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRequiredScore() {
        return requiredScore;
    }

    public void setRequiredScore(int requiredScore) {
        this.requiredScore = requiredScore;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    @Override
    public String toString() {
        return "FidelityCardPromotionTemplate{" +
                "id=" + id +
                ", requiredScore=" + requiredScore +
                ", iconUrl='" + iconUrl + '\'' +
                ", promotion=" + promotion +
                '}';
    }

    public FidelityCardPromotionTemplate() {}

    /**
     * Used only through CREATOR; the read order must mirror writeToParcel exactly, or the values
     * land in the wrong fields.
     */
    protected FidelityCardPromotionTemplate(Parcel in) {
        this.id = in.readInt();
        this.requiredScore = in.readInt();
        this.iconUrl = in.readString();
        // readValue restores whatever writeValue tagged, using Promotion's class loader to resolve
        // the stored type. A null promotion round-trips as null.
        this.promotion = (Promotion) in.readValue(Promotion.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.requiredScore);
        dest.writeString(this.iconUrl);
        dest.writeValue(this.promotion);
    }

    /**
     * The static CREATOR field is what Android looks up by reflection to rebuild this Parcelable.
     */
    public static final Parcelable.Creator<FidelityCardPromotionTemplate> CREATOR = new Parcelable.Creator<FidelityCardPromotionTemplate>() {
        @Override
        public FidelityCardPromotionTemplate createFromParcel(Parcel source) {
            return new FidelityCardPromotionTemplate(source);
        }

        @Override
        public FidelityCardPromotionTemplate[] newArray(int size) {
            return new FidelityCardPromotionTemplate[size];
        }
    };
}
