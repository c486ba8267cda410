/*
 * Sends the verification-mail request to the SEND_VERIFICATION_MAIL service URL and returns the
 * parsed response.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.SendVerificationMailRequest;
import be.ralnotra.mcdo.ws.model.response.SendVerificationMailResponse;

import java.io.IOException;

public final class VerificationMailRequester extends AbstractWebService {
    public VerificationMailRequester(Context context) {
        super(context, ServiceUrls.SEND_VERIFICATION_MAIL);
    }

    /**
     * Builds a SendVerificationMailRequest through the base class, sends it, and reads the reply
     * as a SendVerificationMailResponse; IOException propagates to the caller.
     */
    public final SendVerificationMailResponse sendVerificationMail() throws IOException {
        return super.sendRequest(super.createRequest(SendVerificationMailRequest.class), SendVerificationMailResponse.class);
    }
}
