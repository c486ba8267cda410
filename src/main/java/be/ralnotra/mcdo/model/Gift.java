/*
 * Represents a gift the user holds, with its id, Promotion, the giver's name, an expiration
 * timestamp and a used flag. It can be built empty, from a scan receipt response, or from explicit
 * values. The JSON key giftId fills the id field. For Android Parcels, the five fields are written
 * and read in the same order.
 */
package be.ralnotra.mcdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import be.ralnotra.mcdo.ws.model.response.ScanReceiptResponse;

import com.google.gson.annotations.SerializedName;

public class Gift implements Parcelable{

    @SerializedName("giftId")
    private int id;

    @SerializedName("promotion")
    private Promotion promotion;

    @SerializedName("givingUserName")
    private String givingUserName;

    @SerializedName("expirationTimestamp")
    private long expirationTimestamp;

    /**
     * Has no annotation, so JSON handling uses the field name isUsed; it stays false unless set
     * through a constructor or setUsed.
     */
    private boolean isUsed;

    public Gift() {}

    /**
     * Copies the gift id, promotion, giver name and expiration from the response and leaves isUsed
     * false, so a gift from a scan starts unused.
     */
    public Gift(ScanReceiptResponse response) {
        this.id = response.getGiftId();
        this.promotion = response.getPromotion();
        this.givingUserName = response.getGivingUserName();
        this.expirationTimestamp = response.getExpirationTimestamp();
    }

    public Gift(int id, Promotion promotion, String givingUserName, long expirationTimestamp, boolean isUsed) {
        this.id = id;
        this.promotion = promotion;
        this.givingUserName = givingUserName;
        this.expirationTimestamp = expirationTimestamp;
        this.isUsed = isUsed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, promotion, givingUserName, expirationTimestamp and then isUsed, so the parcel
     * constructor must read in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.promotion, flags);
        dest.writeString(this.givingUserName);
        dest.writeLong(this.expirationTimestamp);
        // Parcel has no boolean writer here, so the flag travels as one byte: 1 for true and 0 for
        // false.
        dest.writeByte(this.isUsed ? (byte) 1 : (byte) 0);
    }

    protected Gift(Parcel in) {
        this.id = in.readInt();
        this.promotion = in.readParcelable(Promotion.class.getClassLoader());
        this.givingUserName = in.readString();
        this.expirationTimestamp = in.readLong();
        // Any nonzero byte reads back as true, so the 1 written for true becomes true and 0
        // becomes false.
        this.isUsed = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR by reflection to rebuild gifts from a Parcel.
     */
    public static final Parcelable.Creator<Gift> CREATOR = new Parcelable.Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel source) {
            return new Gift(source);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };

    @Override
    public String toString() {
        return "Gift{" +
                "id=" + id +
                ", promotion=" + promotion +
                ", givingUserName='" + givingUserName + '\'' +
                ", expirationTimestamp=" + expirationTimestamp +
                ", isUsed=" + isUsed +
                '}';
    }
}
