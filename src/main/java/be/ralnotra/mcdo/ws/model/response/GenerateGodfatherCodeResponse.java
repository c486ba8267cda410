/*
 * Holds a generated code string and a usedTimestamp long, read from the JSON keys code and
 * usedTimestamp. The code is null and the timestamp is 0 until set.
 */
package be.ralnotra.mcdo.ws.model.response;

import com.google.gson.annotations.SerializedName;

public class GenerateGodfatherCodeResponse extends AbstractResponse {

    @SerializedName("code")
    private String code;

    @SerializedName("usedTimestamp")
    private long usedTimestamp;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getUsedTimestamp() {
        return usedTimestamp;
    }

    public void setUsedTimestamp(long usedTimestamp) {
        this.usedTimestamp = usedTimestamp;
    }
}
