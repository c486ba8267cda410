/*
 * Request that sends a device marker and a token along with the shared base fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DeviceTokenRequest extends AbstractRequest {

    /**
     * Starts as "A" and has no setter, so it is sent as "A".
     */
    @SerializedName("device")
    private String device = "A";

    @SerializedName("token")
    private String token;

    public String getDevice() {
        return device;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
