/*
 * Request that adds a long request timestamp to the shared base fields; if left unset, it is sent
 * as 0.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

public class GetFidelityDataRequest extends AbstractRequest {

    @SerializedName("requestTimestamp")
    private long requestTimestamp;

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }
}
