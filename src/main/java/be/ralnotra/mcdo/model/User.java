/*
 * Gson fills a User from the server's JSON and also writes it back for the app to store. Gender
 * and birth date stay strings here; UpdateUser turns them into Gender and Date. The static getAge
 * counts whole years from a Date, and the two boolean methods check only fields this class holds.
 */
package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

/** The registered user, as the web service sends it and the app stores it. */
public class User {

    @SerializedName("id")
    private int id;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("surname")
    private String surname;

    @SerializedName("email")
    private String email;

    /** "M" or "F". */
    @SerializedName("gender")
    private String gender;

    /** yyyy-MM-dd */
    @SerializedName("birthdate")
    private String birthdateString;

    /**
     * It has no SerializedName, but Gson by default still reads and writes any non-transient field
     * under its own name, so it is stored as "birthDateLong".
     */
    private long birthDateLong;

    /** A Country code such as "BE". */
    @SerializedName("country")
    private String country;

    @SerializedName("street")
    private String street;

    @SerializedName("zip")
    private String zip;

    @SerializedName("facebookId")
    private String facebookId;

    /**
     * A Boolean wrapper, so it is null when the JSON has no "legalAccepted" key, unlike a
     * primitive that would read as false.
     */
    @SerializedName("legalAccepted")
    private Boolean legalAccepted;

    /** Whole years between the birth date and today. */
    public static int getAge(Date birthDate) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar today = Calendar.getInstance();
        // The year difference is too high by one until the birthday comes this year. Example: born
        // on the 25th of the seventh month, checked on the 24th of that month 34 years later,
        // gives 34, then the day test lowers it to 33.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The month and day are compared only after the year difference is taken. The time of day
        // is never compared, so the age goes up on the birthday itself.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /** The server's user list holds only some fields of a user; a full one has its names, e-mail and birth date. */
    public boolean isUserDataComplete() {
        // A missing gender, address or Facebook id does not make the data incomplete.
        return firstName != null && surname != null && email != null && birthdateString != null;
    }

    public boolean hasFacebookId() {
        // An empty string counts as no Facebook id, the same as null.
        return facebookId != null && !facebookId.isEmpty();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthdateString() {
        return birthdateString;
    }

    public long getBirthDateLong() {
        return birthDateLong;
    }

    public void setBirthDateLong(long birthDateLong) {
        this.birthDateLong = birthDateLong;
    }

    public String getCountry() {
        return country;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public Boolean getLegalAccepted() {
        return legalAccepted;
    }

    public void setLegalAccepted(Boolean legalAccepted) {
        this.legalAccepted = legalAccepted;
    }
}
