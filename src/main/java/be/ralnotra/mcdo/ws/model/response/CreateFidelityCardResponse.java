package be.ralnotra.mcdo.ws.model.response;

import com.google.gson.annotations.SerializedName;

/** The points the new card starts with, and when they expire (seconds; 0 when not given). */
public class CreateFidelityCardResponse extends AbstractResponse {

    @SerializedName("points")
    private int points;

    @SerializedName("expirationDate")
    private long expirationDate;

    public int getPoints() {
        return points;
    }

    public long getExpirationDate() {
        return expirationDate;
    }
}
