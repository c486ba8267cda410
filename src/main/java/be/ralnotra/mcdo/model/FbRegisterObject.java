/*
 * Gson fills the six profile strings from the JSON keys named in the SerializedName annotations,
 * and the object is passed between components as a Parcelable carrying the same six strings.
 */
package be.ralnotra.mcdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** The Facebook profile (Graph /me) that pre-fills the registration form; birthday is MM/dd/yyyy. */
public class FbRegisterObject implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /** "male" or "female". */
    @SerializedName("gender")
    private String gender;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("email")
    private String email;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; swapping two
        // lines would, for example, put the last name into firstName.
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(email);
    }

    /**
     * Reads the six strings back in the order writeToParcel wrote them; any of them can come back
     * null, since writeString accepts null.
     */
    protected FbRegisterObject(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        gender = in.readString();
        birthday = in.readString();
        email = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild objects from a Parcel,
     * so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<FbRegisterObject> CREATOR = new Parcelable.Creator<FbRegisterObject>() {
        @Override
        public FbRegisterObject createFromParcel(Parcel source) {
            return new FbRegisterObject(source);
        }

        @Override
        public FbRegisterObject[] newArray(int size) {
            return new FbRegisterObject[size];
        }
    };
}
