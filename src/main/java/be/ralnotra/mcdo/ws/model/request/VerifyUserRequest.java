package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * The code from the verification link of the e-mail, with the fields inherited from AbstractRequest.
 */
public class VerifyUserRequest extends AbstractRequest {

    @SerializedName("verificationCode")
    private String verificationCode;

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
