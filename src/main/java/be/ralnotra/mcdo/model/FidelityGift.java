/*
 * Represents a gift a user received: a Promotion, the name of the giver, an expiration timestamp
 * and a reason given as an image id and a message. The JSON names come from the annotations. For
 * Android Parcels, writeToParcel and the parcel constructor handle the six fields in the same
 * order, and CREATOR links the two.
 */
package be.ralnotra.mcdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FidelityGift implements Parcelable {

    @SerializedName("giftId")
    private int giftId;

    @SerializedName("promotion")
    private Promotion promotion;

    @SerializedName("givingUserName")
    private String givingUserName;

    @SerializedName("expirationTimestamp")
    private long expirationTimestamp;

    @SerializedName("reasonImageId")
    private int reasonImageId;

    @SerializedName("reasonMessage")
    private String reasonMessage;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public String getGivingUserName() {
        return givingUserName;
    }

    public void setGivingUserName(String givingUserName) {
        this.givingUserName = givingUserName;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public void setExpirationTimestamp(long expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp;
    }

    public int getReasonImageId() {
        return reasonImageId;
    }

    public void setReasonImageId(int reasonImageId) {
        this.reasonImageId = reasonImageId;
    }

    public String getReasonMessage() {
        return reasonMessage;
    }

    public void setReasonMessage(String reasonMessage) {
        this.reasonMessage = reasonMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six fields in this order: giftId, promotion, givingUserName, expirationTimestamp,
     * reasonImageId, reasonMessage. The parcel constructor must read them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.giftId);
        // writeParcelable stores the Promotion's class name with its data, so the reader can
        // rebuild it; null is also allowed.
        dest.writeParcelable(this.promotion, flags);
        dest.writeString(this.givingUserName);
        dest.writeLong(this.expirationTimestamp);
        dest.writeInt(this.reasonImageId);
        dest.writeString(this.reasonMessage);
    }

    public FidelityGift() {}

    /**
     * Mirrors writeToParcel step for step. Reading a long where an int was written, or swapping
     * two reads, would shift every value after it.
     */
    protected FidelityGift(Parcel in) {
        this.giftId = in.readInt();
        // Uses Promotion's class loader so the class name stored by writeParcelable can be
        // resolved.
        this.promotion = in.readParcelable(Promotion.class.getClassLoader());
        this.givingUserName = in.readString();
        this.expirationTimestamp = in.readLong();
        this.reasonImageId = in.readInt();
        this.reasonMessage = in.readString();
    }

    /**
     * Android finds this static CREATOR by reflection to rebuild gifts and to size arrays of them.
     */
    public static final Parcelable.Creator<FidelityGift> CREATOR = new Parcelable.Creator<FidelityGift>() {
        @Override
        public FidelityGift createFromParcel(Parcel source) {
            return new FidelityGift(source);
        }

        @Override
        public FidelityGift[] newArray(int size) {
            return new FidelityGift[size];
        }
    };

    @Override
    public String toString() {
        return "FidelityGift{" +
                "giftId=" + giftId +
                ", promotion=" + promotion +
                ", givingUserName='" + givingUserName + '\'' +
                ", expirationTimestamp=" + expirationTimestamp +
                ", reasonImageId=" + reasonImageId +
                ", reasonMessage='" + reasonMessage + '\'' +
                '}';
    }
}
