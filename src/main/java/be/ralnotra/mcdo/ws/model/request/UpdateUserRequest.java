/*
 * Request that wraps an UpdateUser payload, sent under the key update, with the shared base
 * fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import be.ralnotra.mcdo.model.UpdateUser;

import com.google.gson.annotations.SerializedName;

public class UpdateUserRequest extends AbstractRequest {

    @SerializedName("update")
    private UpdateUser update;

    public UpdateUser getUpdate() {
        return update;
    }

    public void setUpdate(UpdateUser update) {
        this.update = update;
    }
}
