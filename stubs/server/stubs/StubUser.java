// Stand-in for the app's web service (not the real server): one user account as the stand-in keeps it.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** A user and the state of the user's fidelity card. Fields are public so tests can read and change them. */
public final class StubUser {
    public final int id;
    public String firstName;
    public String surname;
    public String email;
    /** Points on the user's fidelity card. */
    public int points;
    /** Gifts waiting for the user, as JSON objects (giftId, promotion, givingUserName, expirationTimestamp). */
    public JsonArray gifts = new JsonArray();
    /** "M" or "F". */
    public String gender;
    /** yyyy-MM-dd. */
    public String birthdate;
    /** A country code such as "BE". */
    public String country;
    public String street;
    public String zip;
    public String facebookId;
    public Boolean legalAccepted;
    /** The fidelity-card template of the user's card (createFidelityCard), 0 while the user has no card. */
    public int cardTemplateId;
    /** When the card's points expire, epoch seconds; 0 for not set. */
    public long pointsExpirationTimestamp;
    /** Scan credits per slot-machine campaign, as JSON objects (campaignId, credits). */
    public JsonArray campaignScanCredits = new JsonArray();
    /**
     * Points given since the app last asked (points, reasonImageId, reasonMessage, crmIdentifier); getFidelityData
     * answers them once and empties the list.
     */
    public JsonArray fidelityPoints = new JsonArray();
    /** The push token the app last registered for this user (registerFirebaseToken), null for none. */
    public String pushToken;
    /**
     * The app installation the account was last recovered on (confirmRecovery; appInfo from it moves it to the new id),
     * null for none; a signed request from another installation answers {"status":5} (used on another device).
     */
    public String installation;
    /** Whether the user confirmed the e-mail address (verifyUser); an update to another address clears it. */
    public boolean verified;
    /** The code of the verification link the stand-in "mails"; verifyUser takes it. A new address gets a new one. */
    public String verificationCode = newCode();
    /** When a verification mail was last sent (register, sendVerificationMail, a changed address), epoch seconds. */
    public long verificationMailSent;
    /** The code of the last recovery mail (sendRecoveryMail, or a registration with this address), null when none. */
    public String recoveryCode;
    /** When the recovery code was issued, epoch seconds. */
    public long recoveryCodeIssued;
    /** The user's own referral code (generateGodfatherCode), null until one is made. */
    public String godfatherCode;
    /** When a new user registered with godfatherCode, epoch seconds; 0 while unused (a code is used once). */
    public long godfatherCodeUsedTimestamp;
    /** The id of the user who registered with godfatherCode, 0 while unused. */
    public int godfatherCodeUsedBy;
    /** Promotion id -> until when (epoch seconds) usePromotion refuses it to this user again. */
    public Map<Integer, Long> usageNextAvailable = new HashMap<>();
    /** Campaign id -> how many slot-machine games the user played in it (slotMachineParticipate). */
    public Map<Integer, Integer> slotMachinePlays = new HashMap<>();
    /** The campaigns whose free slot-machine game the user has played. */
    public Set<Integer> slotMachineFreeGames = new HashSet<>();

    public StubUser(int id, String firstName, String surname, String email, int points) {
        this.id = id;
        this.firstName = firstName;
        this.surname = surname;
        this.email = email;
        this.points = points;
    }

    /** The hash the app sends: SHA-1, lower-case hex, of "" + id + firstName + surname. */
    public String hash() {
        return sha1Hex("" + id + firstName + surname);
    }

    static StubUser fromJson(JsonObject o) {
        StubUser user = new StubUser(
                o.get("id").getAsInt(),
                Json.string(o, "firstName"),
                Json.string(o, "surname"),
                Json.string(o, "email"),
                Json.integer(o, "points", 0));
        if (o.has("gifts")) {
            user.gifts = o.getAsJsonArray("gifts");
        }
        user.gender = Json.string(o, "gender");
        user.birthdate = Json.string(o, "birthdate");
        user.country = Json.string(o, "country");
        user.street = Json.string(o, "street");
        user.zip = Json.string(o, "zip");
        user.facebookId = Json.string(o, "facebookId");
        user.legalAccepted = o.has("legalAccepted") && !o.get("legalAccepted").isJsonNull() ? o.get("legalAccepted").getAsBoolean() : null;
        user.cardTemplateId = Json.integer(o, "cardTemplateId", 0);
        Long expiration = Json.longOrNull(o, "pointsExpirationTimestamp");
        user.pointsExpirationTimestamp = expiration != null ? expiration : 0;
        if (o.has("campaignScanCredits")) {
            user.campaignScanCredits = o.getAsJsonArray("campaignScanCredits");
        }
        if (o.has("fidelityPoints")) {
            user.fidelityPoints = o.getAsJsonArray("fidelityPoints");
        }
        return user;
    }

    /** The user as the app's model be.ralnotra.mcdo.model.User reads it (getUser). */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("firstName", firstName);
        o.addProperty("surname", surname);
        o.addProperty("email", email);
        o.addProperty("gender", gender);
        o.addProperty("birthdate", birthdate);
        o.addProperty("country", country);
        o.addProperty("street", street);
        o.addProperty("zip", zip);
        o.addProperty("facebookId", facebookId);
        o.addProperty("legalAccepted", legalAccepted);
        return o;
    }

    /** A random code of 8 upper-case letters and digits. */
    static String newCode() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
    }

    static String sha1Hex(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
