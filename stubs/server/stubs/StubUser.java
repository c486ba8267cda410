// Stand-in for the app's web service (not the real server): one user account as the stand-in keeps it.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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
        return user;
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
