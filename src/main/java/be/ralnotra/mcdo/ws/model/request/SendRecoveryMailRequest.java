/*
 * Request that sends an email and a request time held as a Date, on top of the shared base fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@SuppressWarnings("unused")
final public class SendRecoveryMailRequest extends AbstractRequest {

    @SerializedName("email")
    private String email;

    /**
     * Defaults to the time the request object is built; the setter replaces it.
     */
    @SerializedName("requestTimestamp")
    private Date requestTimestamp = new Date();

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final Date getRequestTimestamp() {
        return this.requestTimestamp;
    }

    public final void setRequestTimestamp(Date requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }
}
