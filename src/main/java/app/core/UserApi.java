/*
 * Client bound to the GET_USER endpoint; it sends a GetUserRequest made by the base class with no
 * fields set here and returns the typed response.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.GetUserRequest;
import be.ralnotra.mcdo.ws.model.response.GetUserResponse;

public final class UserApi extends AbstractWebService {

    public UserApi(Context context) {
        super(context, UserEndpoints.GET_USER);
    }

    public final GetUserResponse getUser() {
        GetUserRequest request = this.createRequest(GetUserRequest.class);
        return this.sendRequest(request, GetUserResponse.class);
    }

}
