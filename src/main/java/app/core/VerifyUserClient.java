/*
 * Sends a verification code to the user-verification endpoint and returns the service's typed
 * response.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.VerifyUserRequest;
import be.ralnotra.mcdo.ws.model.response.VerifyUserResponse;

public final class VerifyUserClient extends AbstractWebService {
    public VerifyUserClient(Context context) {
        super(context, UrlConstants.VERIFY_USER);
    }

    public final VerifyUserResponse verifyUser(String verificationCode) {
        // The base class builds the request; only the verification code is set here before
        // sending.
        VerifyUserRequest request = super.createRequest(VerifyUserRequest.class);
        request.setVerificationCode(verificationCode);
        return super.sendRequest(request, VerifyUserResponse.class);
    }
}
