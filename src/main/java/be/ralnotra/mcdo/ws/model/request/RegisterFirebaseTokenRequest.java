/*
 * Request that sends a fixed device marker and a settable token alongside the shared base fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
final public class RegisterFirebaseTokenRequest extends AbstractRequest {

    @SerializedName("device")
    final private String device;

    @SerializedName("token")
    private String token;

    /**
     * The final device field must be assigned here, and this constructor sets it to "A".
     */
    public RegisterFirebaseTokenRequest() {
        this.device = "A";
    }

    public final String getDevice() {
        return this.device;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String token) {
        this.token = token;
    }
}
