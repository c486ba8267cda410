package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.RegisterFirebaseTokenRequest;
import be.ralnotra.mcdo.ws.model.response.RegisterFirebaseTokenResponse;

/**
 * Sends the device's push token to the web service, signed for the current user and installation.
 */
public final class FirebaseTokenClient extends AbstractWebService {

    public FirebaseTokenClient(Context context) {
        super(context, Endpoints.REGISTER_FIREBASE_TOKEN);
    }

    public final RegisterFirebaseTokenResponse saveToken(String token) {
        RegisterFirebaseTokenRequest request = createRequest(RegisterFirebaseTokenRequest.class);
        request.setToken(token);
        return sendRequest(request, RegisterFirebaseTokenResponse.class);
    }
}
