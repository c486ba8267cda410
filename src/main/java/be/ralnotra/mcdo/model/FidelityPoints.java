/*
 * Records one grant of loyalty points: the amount, a reason as an image id and a message, and a
 * CRM identifier. The JSON names come from the annotations. For Android Parcels, writeToParcel and
 * the parcel constructor handle the four fields in the same order, and CREATOR ties the two
 * together.
 */
package be.ralnotra.mcdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FidelityPoints implements Parcelable {

    @SerializedName("points")
    private int points;

    @SerializedName("reasonImageId")
    private int reasonImageId;

    @SerializedName("reasonMessage")
    private String reasonMessage;

    @SerializedName("crmIdentifier")
    private String crmIdentifier;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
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

    public String getCrmIdentifier() {
        return crmIdentifier;
    }

    public void setCrmIdentifier(String crmIdentifier) {
        this.crmIdentifier = crmIdentifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes points, reasonImageId, reasonMessage and crmIdentifier in that order; the parcel
     * constructor depends on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.points);
        dest.writeInt(this.reasonImageId);
        dest.writeString(this.reasonMessage);
        dest.writeString(this.crmIdentifier);
    }

    public FidelityPoints() {}

    /**
     * Reads two ints and then two strings, matching writeToParcel exactly. Any change to the field
     * order has to be made on both sides.
     */
    protected FidelityPoints(Parcel in) {
        this.points = in.readInt();
        this.reasonImageId = in.readInt();
        this.reasonMessage = in.readString();
        this.crmIdentifier = in.readString();
    }

    /**
     * Android looks up this static CREATOR by reflection to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<FidelityPoints> CREATOR = new Parcelable.Creator<FidelityPoints>() {
        @Override
        public FidelityPoints createFromParcel(Parcel source) {
            return new FidelityPoints(source);
        }

        @Override
        public FidelityPoints[] newArray(int size) {
            return new FidelityPoints[size];
        }
    };

    @Override
    public String toString() {
        return "FidelityPoints{" +
                "points=" + points +
                ", reasonImageId=" + reasonImageId +
                ", reasonMessage='" + reasonMessage + '\'' +
                ", crmIdentifier='" + crmIdentifier + '\'' +
                '}';
    }
}
