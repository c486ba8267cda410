/*
 * Turns the stored User into the request body that Gson sends, under the serialized names.
 * getCurrentUser copies every profile field, mapping the gender string to the Gender enum and the
 * birth-date string to a Date. The caller then changes fields through the setters and sends the
 * whole object, so fields it leaves alone go out with the stored values.
 */
package be.ralnotra.mcdo.model;

import android.content.Context;

import be.ralnotra.mcdo.enumeration.Gender;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.MainApplication;

/** The profile changes sent to the web service (UpdateUserRequest "update"): the whole profile as edited. */
public class UpdateUser {

    @SerializedName("firstname")
    private String firstname;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("gender")
    private Gender gender;

    /** Sent as yyyy-MM-dd. */
    @SerializedName("birthdate")
    private Date birthdate;

    @SerializedName("street")
    private String street;

    @SerializedName("zip")
    private String zip;

    /** A Country code such as "BE". */
    @SerializedName("country")
    private String country;

    @SerializedName("facebookId")
    private String facebookId;

    /** The stored user's profile as an update, to be changed and sent. */
    public static UpdateUser getCurrentUser(Context context) {
        // The application context must be a MainApplication, or the cast throws
        // ClassCastException.
        User user = ((MainApplication) context.getApplicationContext()).getUser();
        UpdateUser update = new UpdateUser();
        update.firstname = user.getFirstName();
        update.name = user.getSurname();
        update.email = user.getEmail();
        // "F" becomes FEMALE and "M" becomes MALE; any other value, lower-case included, leaves
        // gender null.
        update.gender = "F".equals(user.getGender()) ? Gender.FEMALE : "M".equals(user.getGender()) ? Gender.MALE : null;
        try {
            // The pattern uses the default time zone, so the Date is midnight local time.
            // parse(String) reads from the start and ignores trailing text, so "1990-04-25 extra"
            // still parses, while "25/04/1990" throws ParseException and goes to the catch.
            update.birthdate = new SimpleDateFormat("yyyy-MM-dd").parse(user.getBirthdateString());
        } catch (ParseException e) {
            // left null: the server keeps the birth date it has
        }
        // Street, zip, country and Facebook id are copied as they are, null included.
        update.street = user.getStreet();
        update.zip = user.getZip();
        update.country = user.getCountry();
        update.facebookId = user.getFacebookId();
        return update;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }
}
