package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.CheckVerificationRequest;
import be.ralnotra.mcdo.ws.model.response.CheckVerificationResponse;

public final class CheckVerificationService extends AbstractWebService{
    public CheckVerificationService(Context context) {
        super(context, UrlConstants.CHECKVERIFICATION);
    }

    public final CheckVerificationResponse checkVerification() {
        CheckVerificationRequest request = this.<CheckVerificationRequest>createRequest(CheckVerificationRequest.class);
        return this.<CheckVerificationResponse>sendRequest(request, CheckVerificationResponse.class);
    }
}
