package app.core;

import be.ralnotra.mcdo.ws.model.response.AbstractResponse;

import com.google.gson.annotations.SerializedName;

/** The server's points for the user's card. */
public final class PointsResponse extends AbstractResponse {
    @SerializedName("points")
    Integer points;
}
