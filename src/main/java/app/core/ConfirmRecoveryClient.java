package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.ConfirmRecoveryRequest;
import be.ralnotra.mcdo.ws.model.response.ConfirmRecoveryResponse;

/** Confirms an account recovery with the e-mail and the code the recovery mail gave; the answer holds the account. */
public final class ConfirmRecoveryClient extends AbstractWebService {

    public ConfirmRecoveryClient(Context context) {
        super(context, ServiceUrls.CONFIRM_RECOVERY);
    }

    public final ConfirmRecoveryResponse confirmRecovery(String email, String recoveryCode) {
        ConfirmRecoveryRequest request = createRequest(ConfirmRecoveryRequest.class);
        request.setEmail(email);
        request.setRecoveryCode(recoveryCode);
        request.setRequestTimestamp(System.currentTimeMillis() / 1000);
        return sendRequest(request, ConfirmRecoveryResponse.class);
    }
}
