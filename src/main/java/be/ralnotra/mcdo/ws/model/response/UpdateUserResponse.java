package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.User;

import com.google.gson.annotations.SerializedName;

/** The user as the server holds it after the update; null when nothing was changed. */
public class UpdateUserResponse extends AbstractResponse {

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
