/*
 * Wraps one profile change in an UpdateUserRequest made by the base class, sends it to
 * UserEndpoints.UPDATE_USER and returns the reply mapped to UpdateUserResponse.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.model.UpdateUser;
import be.ralnotra.mcdo.ws.model.request.UpdateUserRequest;
import be.ralnotra.mcdo.ws.model.response.UpdateUserResponse;

import java.io.IOException;

/** Sends the edited profile of the signed-in user. */
public final class UpdateUserClient extends AbstractWebService {

    public UpdateUserClient(Context context) {
        super(context, UserEndpoints.UPDATE_USER);
    }

    /**
     * Declares IOException, so a failed request reaches the caller instead of being handled here.
     */
    public final UpdateUserResponse updateUser(UpdateUser update) throws IOException {
        UpdateUserRequest request = createRequest(UpdateUserRequest.class);
        request.setUpdate(update);
        return sendRequest(request, UpdateUserResponse.class);
    }
}
