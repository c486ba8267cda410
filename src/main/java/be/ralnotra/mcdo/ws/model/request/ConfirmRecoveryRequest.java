/*
 * Request carrying an email, a recovery code and a numeric request timestamp on top of the shared
 * base fields. Its getters and setters are final, and the class cannot be subclassed.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
final public class ConfirmRecoveryRequest extends AbstractRequest {

    /**
     * Public, so callers can set it without the setter; Gson writes it either way.
     */
    @SerializedName("email")
    public String email;

    @SerializedName("recoveryCode")
    public String recoveryCode;

    @SerializedName("requestTimestamp")
    private long requestTimestamp;

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getRecoveryCode() {
        return this.recoveryCode;
    }

    public final void setRecoveryCode(String recoveryCode) {
        this.recoveryCode = recoveryCode;
    }

    public final long getRequestTimestamp() {
        return this.requestTimestamp;
    }

    public final void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }
}
