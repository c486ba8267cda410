/*
 * Request that wraps a Register payload with a long request timestamp, an integer origin and a
 * Facebook id, on top of the shared base fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import be.ralnotra.mcdo.model.Register;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest extends AbstractRequest {

    @SerializedName("register")
    private Register register;

    @SerializedName("requestTimestamp")
    private long requestTimestamp;

    /**
     * An integer origin code; it is 0 unless setOrigin is called.
     */
    @SerializedName("origin")
    private int origin;

    /**
     * This field has no SerializedName annotation, so Gson uses the field name facebookId as its
     * JSON key.
     */
    private String facebookId;

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public Register getRegister() {
        return register;
    }

    public void setRegister(Register register) {
        this.register = register;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }
}
