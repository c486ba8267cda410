/*
 * Holds the registration form as Gson turns it into JSON under the serialized names. The form
 * fills it through setters; only birthdate and godfatherCode can be read back, so the other fields
 * are read only when the request is serialized. Gender goes out in whatever form Gson gives the
 * Gender enum, and the date in the format of the Gson instance that sends it.
 */
package be.ralnotra.mcdo.model;

import be.ralnotra.mcdo.enumeration.Gender;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/** The registration form as sent to the web service (RegisterRequest "register"). */
public class Register {

    @SerializedName("firstname")
    private String firstname;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    /**
     * An enum, not the "M"/"F" string that User holds, so the two classes carry gender in
     * different types.
     */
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

    /**
     * A primitive, so the request says false unless setNewsletter(true) is called.
     */
    @SerializedName("newsletter")
    private boolean newsletter;

    @SerializedName("facebookId")
    private String facebookId;

    /**
     * One of the two fields with a getter, so it can be read back after the form sets it.
     */
    @SerializedName("godfatherCode")
    private String godfatherCode;

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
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

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getGodfatherCode() {
        return godfatherCode;
    }

    public void setGodfatherCode(String godfatherCode) {
        this.godfatherCode = godfatherCode;
    }
}
