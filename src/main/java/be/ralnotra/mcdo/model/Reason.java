/*
 * Plain value holder for a reason made of an image id, a message and a crmIdentifier string,
 * passed between Android components as a Parcelable. The public constructor sets all three fields.
 * The Parcel constructor rebuilds them in the same int, string, string order that writeToParcel
 * writes, and Android reaches it through CREATOR.
 */
package be.ralnotra.mcdo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Reason implements Parcelable {

    private int reasonImageId;
    private String reasonMessage;
    private String crmIdentifier;


    public Reason(int reasonImageId, String reasonMessage, String crmIdentifier) {
        this.reasonImageId = reasonImageId;
        this.reasonMessage = reasonMessage;
        this.crmIdentifier = crmIdentifier;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reasonImageId);
        dest.writeString(this.reasonMessage);
        dest.writeString(this.crmIdentifier);
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping the two string reads would
     * silently exchange the message and the identifier.
     */
    protected Reason(Parcel in) {
        this.reasonImageId = in.readInt();
        this.reasonMessage = in.readString();
        this.crmIdentifier = in.readString();
    }

    public static final Parcelable.Creator<Reason> CREATOR = new Parcelable.Creator<Reason>() {
        @Override
        public Reason createFromParcel(Parcel source) {
            return new Reason(source);
        }

        @Override
        public Reason[] newArray(int size) {
            return new Reason[size];
        }
    };
}
