/*
 * Holds one long, read from the JSON key usedTimestamp; it stays 0 when nothing sets it.
 */
package be.ralnotra.mcdo.ws.model.response;

import com.google.gson.annotations.SerializedName;

public class CheckGodfatherCodeResponse extends AbstractResponse {

    @SerializedName("usedTimestamp")
    private long usedTimestamp;

    public long getUsedTimestamp() {
        return usedTimestamp;
    }
}
